/*
 * Resolves android.app.OplusActivityManager by name and exposes its static
 * IOplusActivityManagerSingleton field.
 */
package com.velvidex.raybox.client.reflection.android.app;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.StaticServiceRef;

public class OplusActivityManagerRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(OplusActivityManagerRef.class, "android.app.OplusActivityManager");

    public static StaticServiceRef<Object> IOplusActivityManagerSingleton;
}
