/*
 * Names ICompanionDeviceManager and its Stub by string, and exposes Stub.asInterface for wrapping
 * a binder as that interface.
 */
package com.velvidex.raybox.client.reflection.android.companion;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethod;

public class ICompanionDeviceManagerRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
            ICompanionDeviceManagerRef.class,
            "android.companion.ICompanionDeviceManager"
    );

    /**
     * The dollar sign in the nested name is the binary-name form of a nested class, which
     * name-based class lookups require.
     */
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(
                Stub.class,
                "android.companion.ICompanionDeviceManager$Stub"
        );

        /**
         * One IBinder parameter selects the asInterface method.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethod<IInterface> asInterface;
    }
}
