package com.velvidex.raybox;

import java.lang.reflect.Field;

/**
 * A static method handle of a mirror class; same lookup as StaticMethodInvoker.
 */
public class StaticMethod<T> extends StaticMethodInvoker<T> {
    public StaticMethod(Class<?> clazz, Field field) throws Exception {
        super(clazz, field);
    }
}
