package com.velvidex.raybox.client.reflection.android.content;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticMethodInvoker;

/**
 * Mirror of the hidden android.content.IClipboard.
 */
public class IClipboardRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IClipboardRef.class, "android.content.IClipboard");

    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.content.IClipboard$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
