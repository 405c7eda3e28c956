/*
 * Binds android.net.wifi.WifiScanner by name for a String-typed handle,
 * GET_AVAILABLE_CHANNELS_EXTRA, and a nested Stub whose asInterface takes an IBinder and returns
 * an IInterface.
 */
package com.velvidex.raybox.client.reflection.android.net.wifi;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class WifiScannerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(WifiScannerRef.class,"android.net.wifi.WifiScanner");

    public static class Stub {
        /**
         * The target here is IWifiScanner$Stub, a different class from the outer WifiScanner, and
         * it is looked up only when Stub is first used.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(WifiScannerRef.Stub.class, "android.net.wifi.IWifiScanner$Stub");

        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;

    }
    public static StaticServiceRef<String> GET_AVAILABLE_CHANNELS_EXTRA;
}
