/*
 * Declares string-named handles for IBluetoothManager and its Stub, whose asInterface converts an
 * IBinder into an IBluetoothManager interface object.
 */
package com.velvidex.raybox.client.reflection.android.bluetooth;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethod;

public class IBluetoothManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
            IBluetoothManagerRef.class,
            "android.bluetooth.IBluetoothManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
                Stub.class,
                "android.bluetooth.IBluetoothManager$Stub");

        /**
         * The single IBinder listed is the parameter type used to pick the asInterface overload.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethod<IInterface> asInterface;
    }
}
