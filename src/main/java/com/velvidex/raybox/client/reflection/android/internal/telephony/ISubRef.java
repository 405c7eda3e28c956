/*
 * Names the hidden telephony ISub interface and its Stub by string and declares the Stub's static
 * asInterface, which takes one IBinder and returns IInterface.
 */
package com.velvidex.raybox.client.reflection.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ISubRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISubRef.class, "com.android.internal.telephony.ISub");
    /**
     * Reading ISubRef.CLASS does not initialize this nested class; Stub's CLASS is set on its own
     * first use.
     */
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "com.android.internal.telephony.ISub$Stub");


        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;

    }
}
