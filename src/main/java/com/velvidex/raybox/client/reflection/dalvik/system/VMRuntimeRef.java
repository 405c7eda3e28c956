/*
 * Gathers reflective handles for a runtime class found by its name string. CLASS holds the
 * resolved class, and the invoker fields are left for the initializer call to fill.
 */
package com.velvidex.raybox.client.reflection.dalvik.system;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker;
import com.velvidex.raybox.MethodInvoker2;
import com.velvidex.raybox.StaticFieldInitializer;

public class VMRuntimeRef {

	/**
	 * Static initializers run in textual order, so this call runs first. The fields below have no
	 * initializers, so nothing later overwrites what the call stores in them.
	 */
	public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(VMRuntimeRef.class, "dalvik.system.VMRuntime");

	public static MethodInvoker2<Object> getRuntime;
	public static MethodInvoker<Boolean> is64Bit;
	public static MethodInvoker2<String> getCurrentInstructionSet;

	/**
	 * Carries int.class as its one listed parameter type; it is the only member here with such an
	 * annotation.
	 */
	@ConstructorParamTypes(int.class)
	public static MethodInvoker<Void> setTargetSdkVersion;
	public static MethodInvoker<Boolean> isJavaDebuggable;
}
