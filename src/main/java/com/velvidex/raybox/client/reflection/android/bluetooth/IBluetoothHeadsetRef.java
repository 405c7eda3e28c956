/*
 * Names the IBluetoothHeadset interface and its nested Stub by string. The Stub holder declares
 * asInterface, which turns a raw IBinder into the headset interface object.
 */
package com.velvidex.raybox.client.reflection.android.bluetooth;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethod;

public class IBluetoothHeadsetRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
            IBluetoothHeadsetRef.class,
            "android.bluetooth.IBluetoothHeadset");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
                Stub.class,
                "android.bluetooth.IBluetoothHeadset$Stub");

        /**
         * Here the annotation gives the static method's parameter list, which is a single IBinder.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethod<IInterface> asInterface;
    }
}
