/*
 * Exposes ThreadGroup's parent, group count and child-group array as reflective fields, resolved
 * against the ThreadGroup class object rather than a name string.
 */
package com.velvidex.raybox.client.reflection.java.lang;

import com.velvidex.raybox.ReflectField;
import com.velvidex.raybox.StaticFieldInitializer;

public class ThreadGroupRef {

	public static Class<?> CLASS = StaticFieldInitializer.initStaticFields(ThreadGroupRef.class, ThreadGroup.class);

	public static ReflectField<ThreadGroup> parent;

	/**
	 * Typed as Integer, so reads give a boxed count.
	 */
	public static ReflectField<Integer> ngroups;

	public static ReflectField<ThreadGroup[]> groups;

}
