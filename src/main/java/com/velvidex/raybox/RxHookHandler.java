/*
 * Method hook that, for each intercepted call, runs the inherited argument-only beforeInvoke and
 * afterInvoke in that order and then returns false.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class RxHookHandler extends MethodHook {


    public RxHookHandler(String methodName) {
        super(methodName);
    }

    @Override
    public boolean beforeInvoke(Object Obj, Method method, Object... args) {
        beforeInvoke(args);
        afterInvoke(args);
        return false;
    }
}
