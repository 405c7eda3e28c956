package com.velvidex.raybox;

import android.content.pm.ComponentInfo;
import android.text.TextUtils;

/**
 * Fills what a component info handed out of the sandbox must carry.
 */
public class ComponentInfoFixer {
    /**
     * A component without its own process runs in its application's process (the package name
     * when the application names none).
     */
    public static void filterInfo(ComponentInfo info) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(info.processName)) {
            if (info.applicationInfo != null && !TextUtils.isEmpty(info.applicationInfo.processName)) {
                info.processName = info.applicationInfo.processName;
            } else {
                info.processName = info.packageName;
            }
        }
    }
}
