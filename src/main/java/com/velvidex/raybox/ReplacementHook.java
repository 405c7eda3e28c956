/*
 * invoke passes the receiver, method and arguments directly to invokeOriginal and returns its
 * result unchanged.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ReplacementHook extends HookParamHelper {
	public Object invoke(Object receiver, Method method, Object... args) throws Throwable {
		return invokeOriginal(receiver, method, args);
	}
}
