package com.velvidex.raybox.client.reflection.android.os.storage;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.os.storage.IStorageManager.
 */
public class IStorageManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IStorageManagerRef.class, "android.os.storage.IStorageManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.os.storage.IStorageManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
