package com.velvidex.raybox.client.reflection.android.app;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.app.ActivityManagerNative.
 */
public class ActivityManagerNativeRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityManagerNativeRef.class, "android.app.ActivityManagerNative");
    public static StaticMethodInvoker<IInterface> getDefault;
}
