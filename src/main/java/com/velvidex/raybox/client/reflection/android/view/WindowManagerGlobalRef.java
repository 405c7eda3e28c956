/*
 * Reflection handles for two statics of android.view.WindowManagerGlobal, found by name: the
 * sWindowManagerService value, typed IInterface, and the ADD_PERMISSION_DENIED constant, read as
 * an Integer.
 */
package com.velvidex.raybox.client.reflection.android.view;

import android.os.IInterface;

import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;

public class WindowManagerGlobalRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(WindowManagerGlobalRef.class,
            "android.view.WindowManagerGlobal");

    public static StaticServiceRef<IInterface> sWindowManagerService;

    public static StaticServiceRef<Integer> ADD_PERMISSION_DENIED;
}
