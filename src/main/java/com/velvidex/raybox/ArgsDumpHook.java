/*
 * Hook that, before the hooked call, runs prepareArgs and then applyArgs on the arguments and
 * returns false.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ArgsDumpHook extends MethodHook {

    public ArgsDumpHook(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        prepareArgs(args);
        applyArgs(args);
        return false;
    }
}
