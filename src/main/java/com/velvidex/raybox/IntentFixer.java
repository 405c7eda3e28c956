package com.velvidex.raybox;

import android.content.pm.ApplicationInfo;

/**
 * Intent and app checks of the sandbox.
 */
public class IntentFixer {
    /**
     * A system or updated system app of the device.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }
}
