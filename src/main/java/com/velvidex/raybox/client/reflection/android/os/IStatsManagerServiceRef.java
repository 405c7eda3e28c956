/*
 * Binds android.os.IStatsManagerService, a different target from IStatsManager, and its Stub by
 * name; Stub.asInterface is declared with one IBinder parameter and an IInterface result.
 */
package com.velvidex.raybox.client.reflection.android.os;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IStatsManagerServiceRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IStatsManagerServiceRef.class, "android.os.IStatsManagerService");

    @SuppressWarnings("unchecked")
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IStatsManagerServiceRef.Stub.class, "android.os.IStatsManagerService$Stub");
        /**
         * Resolved only when Stub is first used, independently of the outer class.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
