/*
 * Names the IIntentSender interface and its Stub$Proxy class, whose constructor takes an IBinder
 * and yields the interface, wrapping a raw binder as an intent sender proxy.
 */
package com.velvidex.raybox.client.reflection.android.content;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.ReflectConstructor;

public class IIntentSenderRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IIntentSenderRef.class, "android.content.IIntentSender");

    public static class Proxy {
        /**
         * Both levels of nesting are joined with dollar signs, the binary name that lookup by
         * class name needs.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Proxy.class, "android.content.IIntentSender$Stub$Proxy");
        @ConstructorParamTypes(IBinder.class)
        public static ReflectConstructor<IInterface> ctor;
    }
}
