/*
 * Names the hidden ITextServicesManager interface and its Stub by string, since neither can be
 * written as a class literal, and declares the Stub's static asInterface from one IBinder to
 * IInterface.
 */
package com.velvidex.raybox.client.reflection.android.internal.textservice;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class ITextServicesManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ITextServicesManagerRef.class,
            "com.android.internal.textservice.ITextServicesManager");

    /**
     * As a nested static class, its CLASS initializer runs when Stub is first touched, not when
     * the outer CLASS is read.
     */
    public static class Stub {
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class,
                "com.android.internal.textservice.ITextServicesManager$Stub");

        @ConstructorParamTypes({IBinder.class})
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
