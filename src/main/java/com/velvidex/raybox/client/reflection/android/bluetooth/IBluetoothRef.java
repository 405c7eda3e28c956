package com.velvidex.raybox.client.reflection.android.bluetooth;

import com.velvidex.raybox.StaticFieldInitializer;

/**
 * Mirror of the hidden android.bluetooth.IBluetooth.
 */
public class IBluetoothRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IBluetoothRef.class, "android.bluetooth.IBluetooth");
}
