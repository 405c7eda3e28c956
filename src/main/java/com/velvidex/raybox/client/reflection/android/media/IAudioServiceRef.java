package com.velvidex.raybox.client.reflection.android.media;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.media.IAudioService.
 */
public class IAudioServiceRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IAudioServiceRef.class, "android.media.IAudioService");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.media.IAudioService$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
