package com.velvidex.raybox.client.reflection.android.permission;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.permission.IPermissionManager.
 */
public class IPermissionManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPermissionManagerRef.class, "android.permission.IPermissionManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.permission.IPermissionManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
