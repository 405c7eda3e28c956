/*
 * Declares two IInterface-typed handles on android.net.wifi.WifiManager, sService through
 * StaticServiceRef and mService through ReflectField, with the target passed as a class literal.
 */
package com.velvidex.raybox.client.reflection.android.net.wifi;

import android.net.wifi.WifiManager;
import android.os.IInterface;

import com.velvidex.raybox.StaticServiceRef;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;

public class WifiManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(WifiManagerRef.class, WifiManager.class);

    public static StaticServiceRef<IInterface> sService;
    public static ReflectField<IInterface> mService;

}
