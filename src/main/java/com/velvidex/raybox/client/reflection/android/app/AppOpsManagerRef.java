package com.velvidex.raybox.client.reflection.android.app;

import android.os.IInterface;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of android.app.AppOpsManager's hidden fields.
 */
public class AppOpsManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(AppOpsManagerRef.class, "android.app.AppOpsManager");
    public static ReflectField<IInterface> mService;
}
