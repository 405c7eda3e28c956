package com.velvidex.raybox;

import java.lang.reflect.Method;

/**
 * A hook of the method of that name: beforeInvoke (or beforeHookedMethod) may rewrite the
 * arguments, invoke gives the result (the real method unless overridden).
 */
public class MethodHook extends HookParamHelper {
    public final String methodName;

    public MethodHook(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getName() {
        return methodName;
    }

    public boolean beforeInvoke(Object who, Method method, Object... args) {
        return beforeHookedMethod(who, method, args);
    }

    public boolean beforeHookedMethod(Object who, Method method, Object... args) {
        return beforeCall(who, method, args);
    }

    public boolean beforeCall(Object who, Method method, Object... args) {
        return false;
    }

    @Override
    public boolean isHookDisabled(Object who, Method method, Object... args) {
        return beforeInvoke(who, method, args);
    }

    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return call(who, method, args);
    }

    public Object call(Object who, Method method, Object... args) throws Throwable {
        return onInvoke(who, method, args);
    }

    public Object onInvoke(Object who, Method method, Object... args) throws Throwable {
        return super.invokeOriginal(who, method, args);
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) throws Throwable {
        return invoke(who, method, args);
    }
}
