/*
 * Holds shared request codes, broadcast action names and a user-handle extra key.
 * BADGE_CHANGE_ACTION and SHORTCUT_ACTION are not final and begin with a dot, unlike the full
 * action names above.
 */
package com.velvidex.raybox;

public class RxConstants {
    /**
     * The two request codes are consecutive, 9000 and 9001, so they can be told apart in result
     * callbacks.
     */
    public static final int REQUEST_CODE_PRIMARY = 9000;
    public static final int REQUEST_CODE_SECONDARY = 9001;
    public static final String ACTION_GMS_INITIALIZED = "android.intent.action.GMS_INITIALIZED";
    public static final String ACTION_USER_ADDED = "rx.android.intent.action.USER_ADDED";
    public static final String ACTION_USER_REMOVED = "rx.android.intent.action.USER_REMOVED";
    public static final String ACTION_PACKAGE_ADDED = "rx.android.intent.action.PACKAGE_ADDED";
    public static final String ACTION_PACKAGE_REMOVED = "rx.android.intent.action.PACKAGE_REMOVED";
    public static final String ACTION_PACKAGE_CHANGED = "rx.android.intent.action.PACKAGE_CHANGED";
    public static final String ACTION_LAUNCH_HELPER = "android.intent.action.LAUNCH_HELPER";
    public static final String EXTRA_USER_HANDLE = "android.intent.extra.user_handle";
    public static String BADGE_CHANGE_ACTION = ".rx.action.BADGE_CHANGE";
    public static String SHORTCUT_ACTION = ".rx.action.shortcut";
}
