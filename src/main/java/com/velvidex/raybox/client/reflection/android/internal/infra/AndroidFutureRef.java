/*
 * Declares handles on the hidden AndroidFuture: its constructor, and complete, which takes one
 * Object and returns Boolean.
 */
package com.velvidex.raybox.client.reflection.android.internal.infra;

import com.velvidex.raybox.ReflectConstructor;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ConstructorParamTypes;

public class AndroidFutureRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(AndroidFutureRef.class, "com.android.internal.infra.AndroidFuture");

    /**
     * A raw ReflectConstructor, so the objects it builds carry no static type.
     */
    public static ReflectConstructor ctor;

    @ConstructorParamTypes({Object.class})
    public static MethodInvoker<Boolean> complete;
}
