package com.velvidex.raybox.client.reflection.android.media;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.media.IMediaRouterService.
 */
public class IMediaRouterServiceRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IMediaRouterServiceRef.class, "android.media.IMediaRouterService");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.media.IMediaRouterService$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
