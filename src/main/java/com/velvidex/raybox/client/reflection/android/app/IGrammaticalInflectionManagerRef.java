/*
 * Resolves android.app.IGrammaticalInflectionManager and its Stub by name. It exposes only the
 * Stub's static asInterface, which converts an IBinder into the interface object.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.StaticMethodInvoker;

public class IGrammaticalInflectionManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IGrammaticalInflectionManagerRef.class, "android.app.IGrammaticalInflectionManager");

    public static class Stub{
        public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "android.app.IGrammaticalInflectionManager$Stub");

        /**
         * The annotation selects the asInterface overload taking one IBinder.
         */
        @ConstructorParamTypes(IBinder.class)
        public static StaticMethodInvoker<IInterface> asInterface;
    }
}
