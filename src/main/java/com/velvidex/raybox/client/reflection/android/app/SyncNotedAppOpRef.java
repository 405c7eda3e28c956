/*
 * Resolves android.app.SyncNotedAppOp by name and exposes one constructor for creating instances.
 */
package com.velvidex.raybox.client.reflection.android.app;

import com.velvidex.raybox.StaticFieldInitializer;
import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.ReflectConstructor;

public class SyncNotedAppOpRef {
    public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(SyncNotedAppOpRef.class, "android.app.SyncNotedAppOp");

    /**
     * The constructor is pinned to (int, int, String, String), in that order.
     */
    @ConstructorParamTypes({int.class, int.class, String.class, String.class})
    public static ReflectConstructor<Object> ctor;
}
