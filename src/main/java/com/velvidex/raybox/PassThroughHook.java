/*
 * Hook that hands the call's arguments to handleArgs before the hooked call and returns false.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class PassThroughHook extends MethodHook {
    public PassThroughHook(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        handleArgs(args);
        return false;
    }
}
