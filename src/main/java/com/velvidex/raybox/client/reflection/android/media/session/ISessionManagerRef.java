package com.velvidex.raybox.client.reflection.android.media.session;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.media.session.ISessionManager.
 */
public class ISessionManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ISessionManagerRef.class, "android.media.session.ISessionManager");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.media.session.ISessionManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
