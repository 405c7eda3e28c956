/*
 * Hooks the wifi binder service. Most methods pass through, lock and scan calls have their
 * WorkSource argument cleared, and two calls have their package arguments replaced.
 * getWifiApConfiguration never calls the service; it answers from the configured networks or with
 * a generated configuration. After hooking, afterHook writes the hooked proxy into WifiManager's
 * instance field and its static service field, each only when that reflection reference resolved.
 */
package com.velvidex.raybox;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IInterface;
import android.os.WorkSource;

import com.velvidex.raybox.client.reflection.android.net.wifi.IWifiManagerRef;
import com.velvidex.raybox.client.reflection.android.net.wifi.WifiManagerRef;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class WifiManagerHook extends BinderServiceHook {
    public WifiManagerHook() {
        super("wifi", IWifiManagerRef.Stub.asInterface);
    }

    @Override
    public void loadAnnotatedHooks() {
        super.loadAnnotatedHooks();
        addHook(new MethodHook("getConnectionInfo") {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                // Package arguments are replaced before the real call; startScan below does the
                // same.
                replacePackageArgs(args);
                return method.invoke(who, args);
            }
        });
        addHook(new PassThroughHook("getScanResults"));
        addHook(new PassThroughHook("getBatchedScanResults"));
        addHook(new WorkSourceStripHook("acquireWifiLock"));
        addHook(new WorkSourceStripHook("updateWifiLockWorkSource"));
        addHook(new WorkSourceStripHook("startLocationRestrictedScan"));
        addHook(new WorkSourceStripHook("requestBatchedScan"));
        addHook(new PassThroughHook("setWifiEnabled"));
        addHook(new PassThroughHook("getConfiguredNetworks"));
        addHook(new MethodHook("getWifiApConfiguration") {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                WifiManager winma = (WifiManager) RayboxCore.getInstance().getContext().getApplicationContext()
                        .getSystemService("wifi");
                // The lookup goes through the application context's WifiManager, and the first
                // configured network is returned as the hotspot configuration.
                List<WifiConfiguration> configurationList = winma.getConfiguredNetworks();
                if (!configurationList.isEmpty()) {
                    return configurationList.get(0);
                } else {
                    // No configured network: hand out a generated hotspot configuration
                    WifiConfiguration configuration = new WifiConfiguration();
                    // The SSID is AndroidAP_ followed by a random number from 0 to 8999 and then
                    // the text 1000. For example, 42 gives AndroidAP_421000.
                    configuration.SSID = "AndroidAP_" + new Random().nextInt(9000) + "1000";
                    // WPA2_PSK
                    configuration.allowedKeyManagement.set(4);
                    String uuid = UUID.randomUUID().toString();
                    // The key is the first eight hex characters of a random UUID plus the four
                    // after its first dash, twelve characters in all.
                    configuration.preSharedKey = uuid.substring(0, 8) + uuid.substring(9, 13);
                    return configuration;
                }
            }
        });
        // setWifiApConfiguration is given the constant 0 instead of reaching the service.
        addHook(new ConstantValueHandler("setWifiApConfiguration", 0));
        addHook(new PassThroughHook("startLocalOnlyHotspot"));
        addHook(new MethodHook("startScan") {
            @Override
            public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
                replacePackageArgs(args);
                return method.invoke(who, args);
            }
        });
    }

    @Override
    public void afterHook() {
        // serviceName comes from the superclass constructor. Unlike getWifiApConfiguration, this
        // looks up the manager on the core context itself, not on its application context.
        WifiManager winma = (WifiManager) RayboxCore.getInstance().getContext().getSystemService(serviceName);
        ReflectField<IInterface> mService = WifiManagerRef.mService;
        // Either reflection reference can be null when it did not resolve, so each write is
        // guarded separately.
        if (mService != null) {
            mService.set(winma, getHookedProxy());
        }
        StaticServiceRef<IInterface> sService = WifiManagerRef.sService;
        if (sService != null) {
            sService.set(getHookedProxy());
        }
    }

    // Clears the WorkSource argument before calling through
    public class WorkSourceStripHook extends MethodHook {
        public WorkSourceStripHook(String name) {
            super(name);
        }

        @Override
        public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
            // Looks for the first WorkSource parameter in the hooked method's signature, starting
            // at index 0; a negative index leaves the arguments unchanged.
            final int index = ParameterMatcher.findParameterIndex(getParameterTypes(), WorkSource.class, 0);
            if (index >= 0) {
                args[index] = null;
            }
            return method.invoke(who, args);
        }
    }
}
