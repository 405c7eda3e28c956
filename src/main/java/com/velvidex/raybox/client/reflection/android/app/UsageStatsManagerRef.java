/*
 * Uses the public UsageStatsManager class literal and exposes its mService binder interface field.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.app.usage.UsageStatsManager;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class UsageStatsManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(UsageStatsManagerRef.class, UsageStatsManager.class);

    public static ReflectField<IInterface> mService;

}
