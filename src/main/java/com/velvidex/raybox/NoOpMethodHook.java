/*
 * Before the call, the hook passes the argument array to replaceBlockedPackageArg and then returns
 * false.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class NoOpMethodHook extends MethodHook {
	public NoOpMethodHook(String name) {
		super(name);
	}

	@Override
	public boolean beforeInvoke(Object receiver, Method method, Object... args) {
		replaceBlockedPackageArg(args);
		return false;
	}
}
