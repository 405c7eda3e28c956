package com.velvidex.raybox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A static method of the target class, found by the name of the mirror field (and its
 * ConstructorParamTypes/FieldNames annotation), called without a receiver.
 */
public class StaticMethodInvoker<T> {
    public Method method;

    public StaticMethodInvoker(Class<?> clazz, Field field) throws Exception {
        Method m = ReflectionUtils.findMethod(clazz, field);
        if (m == null) {
            throw new NoSuchMethodException(field.getName());
        }
        method = m;
        method.setAccessible(true);
    }

    /**
     * Returns null when the call throws.
     */
    public T call(Object... args) {
        try {
            return (T) method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
