/*
 * Builds an Android ActivityManager.TaskDescription from a label, an icon resource id and a
 * primary color in one static factory that passes all three straight to the platform constructor.
 */
package io.flutter.plugin.platform;

import android.app.ActivityManager;

public final class OO000oOoooo_2 {

    public static ActivityManager.TaskDescription OOOOO0O(
            String label, int icon, int colorPrimary) {
        return new ActivityManager.TaskDescription(label, icon, colorPrimary);
    }
}
