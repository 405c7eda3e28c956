/*
 * Binds android.permission.IPermissionChecker and its nested Stub by name; Stub.asInterface is
 * declared to take one IBinder and return an IInterface.
 */
package com.velvidex.raybox.client.reflection.android.permission;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IPermissionCheckerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPermissionCheckerRef.class,
            "android.permission.IPermissionChecker");

    @SuppressWarnings("unchecked")
    public static class Stub {
        /**
         * Runs when Stub is first used, separately from the outer CLASS lookup, so the two classes
         * are resolved at different times.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPermissionCheckerRef.Stub.class,
                "android.permission.IPermissionChecker$Stub");
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
