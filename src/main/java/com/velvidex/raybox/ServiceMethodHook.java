/*
 * Method hook that logs the call's arguments before the hooked method runs, then returns false
 * from beforeHookedMethod.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ServiceMethodHook extends MethodHook {
    public ServiceMethodHook(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeHookedMethod(Object receiver, Method method, Object... args) {
        logArguments(args);
        return false;
    }
}
