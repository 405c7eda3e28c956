/*
 * Uses the public AlarmManager class literal directly and exposes its mTargetSdkVersion and
 * mService instance fields.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.app.AlarmManager;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class AlarmManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(AlarmManagerRef.class, AlarmManager.class);

    public static ReflectField<Integer> mTargetSdkVersion;

    public static ReflectField<IInterface> mService;

}
