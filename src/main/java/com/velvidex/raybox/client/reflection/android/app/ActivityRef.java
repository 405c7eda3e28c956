package com.velvidex.raybox.client.reflection.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of android.app.Activity's hidden fields.
 */
public class ActivityRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ActivityRef.class, Activity.class);
    public static ReflectField<Activity> mParent;
    public static ReflectField<Integer> mResultCode;
    public static ReflectField<Intent> mResultData;
    public static ReflectField<Boolean> mFinished;
    public static ReflectField<ActivityInfo> mActivityInfo;
}
