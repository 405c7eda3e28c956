/*
 * Decides whether a package name belongs to the host side rather than to an app installed in the
 * virtual environment, and caches the per-package answers in a shared map. isProtectedPackage
 * checks the configured host, ext and outside packages first, then falls back to isPackageBlocked,
 * which fills the cache lazily.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.core.RxAppSettingConfig;

import java.util.HashMap;
import java.util.Map;

public class HostPackageFilter {
    public static final Map<String, Boolean> packageCache = new HashMap<>();

    public static void refreshCache() {
        // Packages sharing uid 1000 are marked blocked unless they are installed inside; these
        // entries overwrite any earlier cached answer.
        String[] packageNames = RayboxCore.getInstance().getHostPackageManagerRecord().getPackagesForUid(1000);
        if (packageNames != null) {
            for (String pkg : packageNames) {
                packageCache.put(pkg, !RxAppManager.getInstance().isInstalledPackage(pkg));
            }
        }
    }

    public static boolean isPackageBlocked(String packageName) {
        synchronized (packageCache) {
            Boolean result = packageCache.get(packageName);
            // A miss is resolved once and then cached, so later installation changes are not seen
            // until refreshCache overwrites the entry.
            if (result == null) {
                try {
                    if (RxAppManager.getInstance().isInstalledPackage(packageName)) {
                        result = false;
                    } else {
                        result = IntentFixer.isSystemApp(
                                RayboxCore.getInstance().getHostPackageManagerRecord().getApplicationInfo(packageName, 0));
                    }
                } catch (Exception e) {
                    // Any lookup failure, such as the package not existing on the host, counts as
                    // not blocked and is cached too.
                    result = false;
                }
                packageCache.put(packageName, result);
            }
            return result;
        }
    }

    public static boolean isProtectedPackage(String packageName) {
        if (packageName == null) {
            return false;
        }
        RxAppSettingConfig settings = RayboxCore.getInstance().getSettings();
        return packageName.equals(settings.getHostPackageName()) ||
                packageName.equals(settings.getExtpackageName()) ||
                settings.isOutsidePackage(packageName) ||
                isPackageBlocked(packageName);
    }

}
