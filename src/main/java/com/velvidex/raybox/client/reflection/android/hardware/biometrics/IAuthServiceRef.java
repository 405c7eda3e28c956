package com.velvidex.raybox.client.reflection.android.hardware.biometrics;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IAuthServiceRef {
    /**
     * Outer interface type, bound by name because it is not in the public SDK.
     */
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAuthServiceRef.class, "android.hardware.biometrics.IAuthService");

    public static class Stub {
        /**
         * The nested Stub is named with '$', the binary name that Class.forName-style lookups
         * expect.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.hardware.biometrics.IAuthService$Stub");


        /**
         * Converts a raw IBinder into the interface proxy.
         */
        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
