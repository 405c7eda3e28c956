package com.velvidex.raybox;

import java.lang.reflect.Method;

/**
 * Keeps the call from the service: the result is the return type's default (null, 0, false).
 */
public class BlockingHook extends MethodHook {
    public BlockingHook(String methodName) {
        super(methodName);
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return FieldAccessor.defaultValueOf(method.getReturnType());
    }
}
