package com.velvidex.raybox;

import java.lang.reflect.Method;

/**
 * Passes the attribution source (package and uid) of the guest to the service as the host's.
 */
public class ClientHookHandler extends MethodHook {
    public ClientHookHandler(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object who, Method method, Object... args) {
        replaceCallerArgs(args);
        return false;
    }
}
