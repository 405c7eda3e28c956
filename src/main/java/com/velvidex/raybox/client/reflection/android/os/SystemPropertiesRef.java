/*
 * Binds android.os.SystemProperties by name for two static readers: getInt, returning Integer, and
 * get, returning String.
 */
package com.velvidex.raybox.client.reflection.android.os;

import com.velvidex.raybox.StaticMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;

public class SystemPropertiesRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(SystemPropertiesRef.class, "android.os.SystemProperties");
    /**
     * Types in order are String, then int; int.class is the primitive type and is distinct from
     * Integer.class.
     */
    @ConstructorParamTypes({String.class, int.class})
    public static StaticMethodInvoker<Integer> getInt;
    @ConstructorParamTypes(String.class)
    public static StaticMethodInvoker<String> get;
}
