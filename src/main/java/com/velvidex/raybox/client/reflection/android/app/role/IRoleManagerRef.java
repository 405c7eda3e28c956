package com.velvidex.raybox.client.reflection.android.app.role;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.app.role.IRoleManager.
 */
public class IRoleManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IRoleManagerRef.class, "android.app.role.IRoleManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.role.IRoleManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
