package com.velvidex.raybox.client.reflection.android.app;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.app.IUriGrantsManager.
 */
public class IUriGrantsManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IUriGrantsManagerRef.class, "android.app.IUriGrantsManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.IUriGrantsManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
