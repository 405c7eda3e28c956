package com.velvidex.raybox;

import java.lang.reflect.Method;

/**
 * Passes the guest's package and user arguments to the service as the host's.
 */
public class ArgumentHook extends MethodHook {
    public ArgumentHook(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        replacePackageArgs(args);
        replaceUserIdArgs(args);
        return false;
    }
}
