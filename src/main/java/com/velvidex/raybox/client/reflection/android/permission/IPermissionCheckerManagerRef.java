/*
 * Declares an IInterface-typed mService handle on android.permission.PermissionCheckerManager, a
 * class that is looked up by its name string.
 */
package com.velvidex.raybox.client.reflection.android.permission;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class IPermissionCheckerManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPermissionCheckerManagerRef.class,
            "android.permission.PermissionCheckerManager");

    public static ReflectField<IInterface> mService;

}
