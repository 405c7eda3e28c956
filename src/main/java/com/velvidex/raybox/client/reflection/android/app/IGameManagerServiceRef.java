/*
 * Resolves android.app.IGameManagerService and its Stub by name. The Stub exposes the static
 * asInterface(IBinder), which wraps a binder in the interface.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethodInvoker;

public class IGameManagerServiceRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IGameManagerServiceRef.class, "android.app.IGameManagerService");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.IGameManagerService$Stub");

        /**
         * Pinned to the single IBinder parameter of the AIDL-generated asInterface.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;

    }
}
