/*
 * Declares reflective handles on android.location.GeocoderParams: a four-argument constructor and
 * two getters, all declared right after the one StaticFieldInitializer call that runs when this
 * class is first initialized.
 */
package com.velvidex.raybox.client.reflection.android.location;

import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ConstructorParamTypes;

import java.util.Locale;

public class GeocoderParamsRef {
    /**
     * Runs once, on first use of this class; the later fields have no initializers, so nothing in
     * this class reassigns them after this call.
     */
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(GeocoderParamsRef.class, "android.location.GeocoderParams");

    /**
     * A constructor is identified by its parameter list, so this list has four types in this
     * order.
     */
    @ConstructorParamTypes({int.class, String.class, String.class, Locale.class})
    public static ReflectConstructor<Object> ctor;

    public static MethodInvoker<Locale> getLocale;

    public static MethodInvoker<String> getClientAttributionTag;
}
