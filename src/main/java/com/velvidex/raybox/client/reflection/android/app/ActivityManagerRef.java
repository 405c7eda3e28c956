/*
 * Gives typed static handles onto android.app.ActivityManager: the IActivityManagerSingleton field
 * and five integer start-result constants, none of which are assigned in this file.
 */
package com.velvidex.raybox.client.reflection.android.app;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticServiceRef;

public class ActivityManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityManagerRef.class, "android.app.ActivityManager");

    public static StaticServiceRef<Object> IActivityManagerSingleton;

    /**
     * These constants are typed as Integer handles because their values are read from the platform
     * class at runtime, not hard-coded here.
     */
    public static StaticServiceRef<Integer> START_CANCELED;
    public static StaticServiceRef<Integer> START_TASK_TO_FRONT;
    public static StaticServiceRef<Integer> START_NOT_CURRENT_USER_ACTIVITY;
    public static StaticServiceRef<Integer> START_INTENT_NOT_RESOLVED;
    public static StaticServiceRef<Integer> FIRST_START_SUCCESS_CODE;

}
