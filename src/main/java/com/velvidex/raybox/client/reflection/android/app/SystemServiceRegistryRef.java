/*
 * Exposes the static SYSTEM_SERVICE_FETCHERS map of android.app.SystemServiceRegistry, keyed by
 * service-name String.
 */
package com.velvidex.raybox.client.reflection.android.app;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticServiceRef;

import java.util.Map;

public class SystemServiceRegistryRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(SystemServiceRegistryRef.class, "android.app.SystemServiceRegistry");

    public static StaticServiceRef<Map<String, ?>> SYSTEM_SERVICE_FETCHERS;
}
