/*
 * Overwrites, in place, the top activity recorded in a running-task snapshot with the given
 * component.
 */
package com.velvidex.raybox;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class TaskInfoUtils {

    public static void setTopActivity(ActivityManager.RunningTaskInfo info, ComponentName topActivity) {
        info.topActivity = topActivity;
    }
}
