/*
 * Checks a key held in the app's manifest meta-data. The key and a time string are read into
 * static fields, and the key must equal the SHA-256 hex of prefix, package name, suffix and time
 * concatenated.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class RayboxKeyChecker {
    public static String rayboxKey;
    public static String keyTime;
    public static String keyPrefix = "_raybox_";
    public static String keySuffix = "_key";

    public static boolean isKeyValid(Context appContext) {
        try {
            // Values stay cached across calls. A missing meta-data bundle returns false without
            // caching anything, so the lookup repeats on the next call.
            if (rayboxKey == null || keyTime == null) {
                PackageManager pm = appContext.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                // Without the meta-data there is no key: invalid.
                if (applicationInfo.metaData == null) {
                    return false;
                }
                if (rayboxKey == null) {
                    rayboxKey = applicationInfo.metaData.getString("RAYBOX_KEY");
                }
                if (keyTime == null) {
                    keyTime = applicationInfo.metaData.getString("RAYBOXKEYTIME");
                }
            }
            // If keyTime is still null, concatenation inserts the text "null"; a null rayboxKey
            // makes the equals check false.
            String tempKey = ScriptUtils.sha256Hex(keyPrefix + appContext.getPackageName() + keySuffix + keyTime);
            if (tempKey.equals(rayboxKey)) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;

    }
}
