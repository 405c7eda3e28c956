package com.velvidex.raybox.client.reflection.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden com.android.internal.telephony.ITelephonyRegistry.
 */
public class ITelephonyRegistryRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ITelephonyRegistryRef.class, "com.android.internal.telephony.ITelephonyRegistry");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "com.android.internal.telephony.ITelephonyRegistry$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
