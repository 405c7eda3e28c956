/*
 * A MethodHook that ignores the receiver and arguments of every intercepted call and returns the
 * public, mutable value set at construction.
 */
package com.velvidex.raybox;

import java.lang.reflect.Method;

public class ConstantValueHandler extends MethodHook {
    public Object value;

    public ConstantValueHandler(String methodName, Object value) {
        super(methodName);
        this.value = value;
    }

    @Override
    public Object invoke(Object who, Method method, Object... args) throws Throwable {
        return value;
    }

    public Object getValue() {
        return value;
    }
}
