package com.velvidex.raybox.client.reflection.android.hardware.display;

import android.os.IInterface;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.hardware.display.DisplayManagerGlobal.
 */
public class DisplayManagerGlobalRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(DisplayManagerGlobalRef.class, "android.hardware.display.DisplayManagerGlobal");
    public static StaticMethodInvoker<Object> getInstance;
    public static ReflectField<IInterface> mDm;
}
