/*
 * Binds android.net.INetworkScoreService and its Stub by name; Stub.asInterface is declared to
 * take one IBinder and return an IInterface.
 */
package com.velvidex.raybox.client.reflection.android.net;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class INetworkScoreServiceRef {

    @SuppressWarnings("unchecked")
    public static class Stub {
        /**
         * Stub has its own static initializer, so this lookup runs only when Stub is first used,
         * not when the outer class is.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(INetworkScoreServiceRef.Stub.class, "android.net.INetworkScoreService$Stub");
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }

    /**
     * Declared after Stub, yet textual order has no effect here, since the outer and nested
     * classes initialize independently.
     */
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(INetworkScoreServiceRef.class,"android.net.INetworkScoreService");
}
