package com.velvidex.raybox.client.reflection.android.app;

import android.app.usage.UsageStatsManager;
import android.os.IInterface;

import com.velvidex.raybox.ClassResolver;
import com.velvidex.raybox.ReflectField;

/**
 * Handle for the binder service inside UsageStatsManager.
 */
public class UsageStatsManagerRef {
    public static Class<?> CLASS = ClassResolver.forClass(UsageStatsManagerRef.class, UsageStatsManager.class);

    public static ReflectField<IInterface> mService;

}
