/*
 * Binds android.os.IStatsManager and its nested Stub by name, each on first use of its own holder
 * class; Stub.asInterface takes one IBinder and returns an IInterface.
 */
package com.velvidex.raybox.client.reflection.android.os;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class IStatsManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IStatsManagerRef.class,"android.os.IStatsManager");

    @SuppressWarnings("unchecked")
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IStatsManagerRef.Stub.class, "android.os.IStatsManager$Stub");
        /**
         * One parameter type, IBinder, for this static invoker.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
