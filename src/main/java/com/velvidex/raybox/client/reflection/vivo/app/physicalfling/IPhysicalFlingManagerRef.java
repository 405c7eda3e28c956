/*
 * Resolves a binder interface and its nested Stub by name. Code can then turn a raw IBinder into
 * that interface's proxy without compile-time access to either type.
 */
package com.velvidex.raybox.client.reflection.vivo.app.physicalfling;

import android.os.IBinder;
import android.os.IInterface;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.MethodInvoker2;
import com.velvidex.raybox.StaticFieldInitializer;

public class IPhysicalFlingManagerRef {

	public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(IPhysicalFlingManagerRef.class, "vivo.app.physicalfling.IPhysicalFlingManager");

	public static class Stub {

		/**
		 * The '$' form is the binary name Java gives a nested class, which is why the Stub is
		 * named this way rather than with a dot.
		 */
		public static Class<?> CLASS = StaticFieldInitializer.initStaticFieldsByName(Stub.class, "vivo.app.physicalfling.IPhysicalFlingManager$Stub");

		/**
		 * Annotated with IBinder.class as its single parameter type; its result is typed only as
		 * IInterface.
		 */
		@ConstructorParamTypes(IBinder.class)
		public static MethodInvoker2<IInterface> asInterface;
	}
}
