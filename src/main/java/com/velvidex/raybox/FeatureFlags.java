package com.velvidex.raybox;

import android.os.Build;

/**
 * Platform switches, read from the running SDK level.
 */
public class FeatureFlags {
    /** Android/data and Android/obb of other apps are closed even to SAF (Android 13+). */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Android/obb is reachable only through SAF (Android 11+). */
    public static boolean isObbScoped() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** Other apps' external data is plain files (before Android 11). */
    public static boolean isLegacyStorage() {
        return Build.VERSION.SDK_INT < 30;
    }

    public static boolean isAtLeastU() {
        return Build.VERSION.SDK_INT >= 34;
    }

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isModernPlatform() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** ApplicationInfo.sharedLibraryInfos exists (Android 10+). */
    public static boolean supportsSharedLibraryInfo() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** android.test.base left the boot class path (Android 9+). */
    public static boolean isTestBaseImplicit() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** Code files must be read-only to be loaded (Android 14+). */
    public static boolean isReadOnlyApkRequired() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /** org.apache.http.legacy.boot.jar is gone from the device (Android 9+). */
    public static boolean isLegacyBootJarExcluded() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** Package manager flags are longs (Android 13+). */
    public static boolean useLongFlags() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Methods of mirror fields marked FieldAnnotation may be matched loosely. */
    public static boolean isAnnotatedLookupEnabled() {
        return true;
    }

    public static boolean isExtPackage() {
        return RayboxCore.getInstance().isExtPackage();
    }

    /** startForeground takes a service type (Android 10+). */
    public static boolean isTypedForegroundSupported() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean hasSession2Tokens() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isFullHookEnabled() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /** TelephonyRegistry.listen takes an event list (Android 12+). */
    public static boolean isEventListSupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isOrderedReceiveRequired() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /** JobWorkItem exists (Android 8+). */
    public static boolean supportsJobWorkItem() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isVolumePathRedirectEnabled() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isVirtualUidEnabled() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= 30;
    }
}
