/*
 * Gives a handle for setDefaultInstance on android.security.net.config.ApplicationConfig, found by
 * name. The FieldNames annotation repeats that class name as a string, and the invoker returns
 * Void.
 */
package com.velvidex.raybox.client.reflection.android.security.net.config;

import com.velvidex.raybox.ParamMethodInvoker;
import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.FieldNames;

public class ApplicationConfigRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(ApplicationConfigRef.class,
            "android.security.net.config.ApplicationConfig");

    @FieldNames({"android.security.net.config.ApplicationConfig"})
    public static ParamMethodInvoker<Void> setDefaultInstance;
}
