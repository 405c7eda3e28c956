/*
 * Holds the names and authorities for the proxy components: stub activity classes, the service
 * proxy, process suffixes and provider authorities, most built by appending to the base names in
 * ProxyNames. The activity-name methods ask RxPackageManager for the target activity's declared
 * orientation and choose a landscape or plain proxy. They then append "$P" and the user id, giving
 * a nested-class binary name per user. A failed lookup falls back to the plain variant.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import com.velvidex.raybox.client.proxy.ActivityProxy;
import com.velvidex.raybox.client.proxy.DialogActivityProxy;
import com.velvidex.raybox.client.proxy.LandscapeActivityProxy;
import com.velvidex.raybox.client.proxy.LandscapeDialogActivityProxy;
import com.velvidex.raybox.client.proxy.SensorLandscapeActivityProxy;
import com.velvidex.raybox.client.proxy.UserLandscapeActivityProxy;

import java.util.Locale;

public class ProxyComponentNames {
    public static int USER_STEP = 100;
    public static String SERVICE_MANAGER_NAME = ".core.server.RxServiceManagerService";
    public static String FILE_HANDLE_SERVICE_NAME = ".core.server.RxFileHandleService";

    public static String PROVIDER_AUTHORITY_PREFIX = ProxyNames.enabledName + ".raybox_provider_";
    public static String PROVIDER_AUTHORITY_PREFIX_HOST = ProxyNames.disabledName + ".raybox_provider_";

    public static String ACTIVITY_PROXY_NAME = ActivityProxy.class.getName();
    public static String LANDSCAPE_ACTIVITY_PROXY_NAME = LandscapeActivityProxy.class.getName();
    public static String USER_LANDSCAPE_ACTIVITY_PROXY_NAME = UserLandscapeActivityProxy.class.getName();
    public static String SENSOR_LANDSCAPE_ACTIVITY_PROXY_NAME = SensorLandscapeActivityProxy.class.getName();
    public static String SERVICE_PROXY_NAME = ProxyNames.serviceProxyClass;

    public static String DIALOG_ACTIVITY_PROXY_NAME = DialogActivityProxy.class.getName();
    public static String LANDSCAPE_DIALOG_ACTIVITY_PROXY_NAME = LandscapeDialogActivityProxy.class.getName();

    public static String DEFAULT_PROCESS_SUFFIX = "raybox_default";
    public static String DAEMON_PROCESS_SUFFIX = "raybox_daemon";


    public static String LAUNCH_EXT_ACTION = "android.intent.action.LAUNCH_EXT";

    public static String getServiceName(boolean disabled) {
        return disabled ? ProxyNames.disabledName : ProxyNames.enabledName;
    }

    public static String getFullServiceName() {
        return ProxyNames.enabledName + SERVICE_MANAGER_NAME;
    }

    /**
     * Picks the landscape variant from the declared orientation. User-landscape and
     * sensor-landscape have their own proxies, while null, plain landscape, reverse landscape and
     * every other value give the general landscape proxy.
     */
    public static String getActivityProxyByOrientation(ActivityInfo receiverInfo) {
        if (receiverInfo == null) {
            return LANDSCAPE_ACTIVITY_PROXY_NAME;
        }
        if (receiverInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            return USER_LANDSCAPE_ACTIVITY_PROXY_NAME;
        }
        if (receiverInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return SENSOR_LANDSCAPE_ACTIVITY_PROXY_NAME;
        }
        return LANDSCAPE_ACTIVITY_PROXY_NAME;
    }

    /**
     * Get the name of DialogActivityProxy according to different userId
     *
     * @param userId User Id
     * @return Format: com.velvidex.raybox.client.proxy.DialogActivityProxy$P1
     */
    public static String getStubActivityName(int userId, ActivityInfo receiverInfo) {
        try {
            // Orientation comes from the package manager's record for the component, looked up
            // with 0 for both trailing arguments. A null receiverInfo or a failing lookup lands in
            // the catch and yields the plain dialog proxy.
            if (isLandscapeOrientation(RxPackageManager.getInstance().getActivityInfo(new ComponentName(receiverInfo.packageName, receiverInfo.name), 0, 0))) {
                // Example: userId 3 gives LANDSCAPE_DIALOG_ACTIVITY_PROXY_NAME followed by "$P3".
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                return String.format(Locale.ENGLISH, "%s$P%d", LANDSCAPE_DIALOG_ACTIVITY_PROXY_NAME, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.ENGLISH, "%s$P%d", DIALOG_ACTIVITY_PROXY_NAME, userId);
    }

    /**
     * Get the name of ActivityProxy according to different userId
     *
     * @param userId User Id
     * @return Format: com.velvidex.raybox.client.proxy.ActivityProxy$P1
     */
    public static String getActivityProxyName(int userId, ActivityInfo targetAppParams) {
        try {
            ComponentName componentName = new ComponentName(targetAppParams.packageName, targetAppParams.name);
            ActivityInfo activityInfo = RxPackageManager.getInstance().getActivityInfo(componentName, 0, 0);
            // The landscape check uses the looked-up ActivityInfo, but the concrete proxy is
            // chosen from targetAppParams' own orientation. A null lookup result throws inside
            // isLandscapeOrientation and falls through to the plain ActivityProxy name.
            if (isLandscapeOrientation(activityInfo)) {
                return String.format(Locale.ENGLISH, "%s$P%d", getActivityProxyByOrientation(targetAppParams), userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.ENGLISH, "%s$P%d", ACTIVITY_PROXY_NAME, userId);
    }

    public static String getProviderAuthority(int userId, boolean isDisabled) {
        // Disabled selects the prefix built on ProxyNames.disabledName. Example: userId 2 yields
        // that prefix ending in "raybox_provider_2".
        String providerPrefix = isDisabled ? PROVIDER_AUTHORITY_PREFIX_HOST : PROVIDER_AUTHORITY_PREFIX;
        return String.format(Locale.ENGLISH, "%s%d", providerPrefix, userId);
    }

    /**
     * Get the name of ServiceProxy according to different userId
     *
     * @param userId User Id
     * @return Format: com.velvidex.raybox.client.proxy.ServiceProxy$P1
     */
    public static String getServiceProxyName(int userId) {
        return String.format(Locale.ENGLISH, "%s$P%d", SERVICE_PROXY_NAME, userId);
    }

    /**
     * The name and the authority below are the same string, built on the disabled base name.
     */
    public static String getProviderProxyExtName() {
        return ProxyNames.disabledName + ".provider_proxy_ext";
    }

    public static String getProviderProxyExtAuthority() {
        return ProxyNames.disabledName + ".provider_proxy_ext";
    }

    public static String getFileHandleServiceName() {
        return ProxyNames.enabledName + FILE_HANDLE_SERVICE_NAME;
    }

    public static boolean isLandscapeOrientation(ActivityInfo activityInfo) {
        // All four landscape constants count, including reverse landscape. Portrait, unspecified
        // and every other value return false.
        if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            return true;
        }
        return false;
    }
}
