/*
 * Resolves a libcore class by name and declares no handles beyond that Class.
 */
package com.velvidex.raybox.client.reflection.libcore.io;

import com.velvidex.raybox.StaticFieldInitializer;

public class OsRef {

	public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(OsRef.class, "libcore.io.Os");
}
