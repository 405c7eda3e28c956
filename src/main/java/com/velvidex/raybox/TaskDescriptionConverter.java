/*
 * Single-method contract that maps one ActivityManager.TaskDescription to another.
 */
package com.velvidex.raybox;

import android.app.ActivityManager;

public interface TaskDescriptionConverter {
    ActivityManager.TaskDescription convertTaskDescription(ActivityManager.TaskDescription description);
}
