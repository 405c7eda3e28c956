/*
 * Builds Resources for an installed package's own APK and reads XML referenced from a service's
 * meta-data through them. getXmlMetaData takes a resource id stored as an int under the given
 * meta-data key and parses it with the resources from getAppResources.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.BaseBundle;

import com.velvidex.raybox.client.reflection.android.content.res.AssetManagerRef;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;

/**
 * 针对插件apk的资源类
 */
public class PluginResources {

    public XmlResourceParser getXmlMetaData(Context context, ServiceInfo serviceInfo, String name) {
        BaseBundle data = serviceInfo.metaData;
        if(data != null) {
            int resid = data.getInt(name);
            // A missing key reads as 0, so both a missing bundle and a missing key lead to a null
            // return.
            if(resid != 0) {
                try {
                    Resources resources = getAppResources(context, serviceInfo.applicationInfo);
                    return resources.getXml(resid);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public Resources getAppResources(Context context, ApplicationInfo info) {
        RxPackageSetting settting = PackageSettingsStore.getPackageSetting(info.packageName);
        if(settting != null) {
            // A fresh AssetManager with the package's APK path added resolves ids against that
            // APK, while display metrics and configuration come from the caller's context; the
            // method returns null when no package setting exists.
            AssetManager am = AssetManagerRef.ctor.createDefaultInstance();
            AssetManagerRef.addAssetPath.call(am, settting.getApkPath());
            Resources r = context.getResources();
            return new Resources(am, r.getDisplayMetrics(), r.getConfiguration());
        }
        return null;
    }

}
