/*
 * Binds the hidden IAppIntegrityManager interface and its Stub by class name, so that a raw
 * IBinder can be turned into the interface object through Stub.asInterface without compile-time
 * access to either platform type.
 */
package com.velvidex.raybox.client.reflection.android.content.integrity;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethod;

public class IAppIntegrityManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAppIntegrityManagerRef.class,
            "android.content.integrity.IAppIntegrityManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class,
                "android.content.integrity.IAppIntegrityManager$Stub");
        /**
         * The result is typed only as IInterface because the concrete interface type is not
         * visible at compile time.
         */
        public static @ConstructorParamTypes(android.os.IBinder.class)
        StaticMethod<IInterface> asInterface;
    }
}
