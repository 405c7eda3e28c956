package com.velvidex.raybox;

import java.lang.reflect.Method;

/**
 * Passes the guest's package arguments to the service as the host's.
 */
public class SimpleMethodHook extends MethodHook {
    public SimpleMethodHook(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        replaceFirstPackageName(args);
        return false;
    }
}
