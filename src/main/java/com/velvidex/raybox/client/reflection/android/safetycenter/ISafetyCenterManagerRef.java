/*
 * Reflection holders for the ISafetyCenterManager binder interface and its Stub, both looked up by
 * class name. The Stub's asInterface handle takes an IBinder and yields an IInterface, the usual
 * AIDL way to wrap a raw binder as a service proxy.
 */
package com.velvidex.raybox.client.reflection.android.safetycenter;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ISafetyCenterManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISafetyCenterManagerRef.class,
            "android.safetycenter.ISafetyCenterManager");

    public static class Stub{
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class,
                "android.safetycenter.ISafetyCenterManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static ParamMethodInvoker<IInterface> asInterface;

    }
}
