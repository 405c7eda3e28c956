/*
 * Names the two notification intent actions and tests whether an action is either one; null gives
 * false.
 */
package app.core;

public final class NotificationActions {
    public static final String NOTIFICATION_ACTION = "SELECT_NOTIFICATION";
    public static final String FOREGROUND_NOTIFICATION_ACTION = "SELECT_FOREGROUND_NOTIFICATION";

    public static boolean isNotificationAction(String action) {
        return NOTIFICATION_ACTION.equals(action) || FOREGROUND_NOTIFICATION_ACTION.equals(action);
    }
}
