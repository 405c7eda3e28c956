/*
 * Declares typed reflection handles into the hidden android.app.ActivityClient class and its
 * nested ActivityClientControllerSingleton. Each holder resolves its CLASS from the framework
 * class name, and its other fields are only declared here.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticMethodInvoker;

public class ActivityClientRef {

    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityClientRef.class, "android.app.ActivityClient");

    public static StaticMethodInvoker<Object> getInstance;

    public static ReflectField<Object> INTERFACE_SINGLETON;

    public static class ActivityClientControllerSingletonRef {
        /**
         * The nested class is named with a $ separator, the binary-name form that name-based class
         * lookup requires.
         */
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ActivityClientControllerSingletonRef.class, "android.app.ActivityClient$ActivityClientControllerSingleton");

        public static ReflectField<IInterface> mKnownInstance;
    }
}
