/*
 * Appends the badge count to a task description's label, such as "Mail" with count 3 becoming
 * "Mail(3)", keeping its icon and primary colour.
 */
package com.velvidex.raybox;

import android.app.ActivityManager;

public class BadgeTaskDescriptionHook implements TaskDescriptionConverter {
    @Override
    public ActivityManager.TaskDescription convertTaskDescription(ActivityManager.TaskDescription taskDescription) {
        if (taskDescription == null) {
            return null;
        }
        int counts = BadgeManager.getInstance().getBadgeCount();
        String suffix = counts > 0 ? "(" + counts + ")" : "";
        String label = taskDescription.getLabel() != null ? taskDescription.getLabel() : "";
        // A count of zero or less gives an empty suffix, and a label that already ends with the
        // suffix is returned unchanged, so repeated conversion does not stack "(3)(3)".
        if (label.endsWith(suffix) || suffix == "") {
            return taskDescription;
        }
        return new ActivityManager.TaskDescription(taskDescription.getLabel() + suffix, taskDescription.getIcon(), taskDescription.getPrimaryColor());
    }
}
