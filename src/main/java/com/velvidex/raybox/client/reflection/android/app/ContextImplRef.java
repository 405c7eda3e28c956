/*
 * Resolves the hidden android.app.ContextImpl by name. It exposes package-identity fields, typed
 * Object, plus mOpPackageName as a String, along with two instance methods.
 */
package com.velvidex.raybox.client.reflection.android.app;

import android.content.Context;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;

public class ContextImplRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ContextImplRef.class, "android.app.ContextImpl");
    public static ReflectField<Object> mAttributionSource;
    public static ReflectField<Object> mBasePackageName;
    public static ReflectField<Object> mPackageInfo;
    public static ReflectField<Object> mPackageManager;

    public static ReflectField<String> mOpPackageName;

    /**
     * Pinned to a single Context parameter.
     */
    @ConstructorParamTypes(Context.class)
    public static MethodInvoker<Void> setOuterContext;

    public static MethodInvoker<Context> getReceiverRestrictedContext;

}
