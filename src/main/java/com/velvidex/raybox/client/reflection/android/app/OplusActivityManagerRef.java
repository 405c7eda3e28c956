package com.velvidex.raybox.client.reflection.android.app;

import com.velvidex.raybox.ClassResolver;
import com.velvidex.raybox.StaticServiceRef;

/**
 * Resolves OplusActivityManager by name; the class is present only where the platform ships it.
 */
public class OplusActivityManagerRef {
    public static Class<?> CLASS = ClassResolver.forName(OplusActivityManagerRef.class, "android.app.OplusActivityManager");

    public static StaticServiceRef<Object> IOplusActivityManagerSingleton;
}
