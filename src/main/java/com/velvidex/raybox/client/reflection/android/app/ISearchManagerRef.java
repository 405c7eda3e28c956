package com.velvidex.raybox.client.reflection.android.app;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.app.ISearchManager.
 */
public class ISearchManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISearchManagerRef.class, "android.app.ISearchManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.ISearchManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
