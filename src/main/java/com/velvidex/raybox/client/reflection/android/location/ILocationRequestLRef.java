/*
 * Names a provider setter and getter and the mProvider, mWorkSource and mHideFromAppOps fields of
 * android.location.LocationRequest as typed handles, all bound through one by-name
 * StaticFieldInitializer call.
 */
package com.velvidex.raybox.client.reflection.android.location;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.ReflectField;

public class ILocationRequestLRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ILocationRequestLRef.class,"android.location.LocationRequest");

    public static MethodInvoker<Object> setProvider;

    public static ReflectField<String> mProvider;

    public static ReflectField<Object> mWorkSource;

    public static MethodInvoker<String> getProvider;

    public static ReflectField<Boolean> mHideFromAppOps;
}
