package com.velvidex.raybox.client.reflection.android.net.wifi;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.net.wifi.IWifiManager.
 */
public class IWifiManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IWifiManagerRef.class, "android.net.wifi.IWifiManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.net.wifi.IWifiManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
