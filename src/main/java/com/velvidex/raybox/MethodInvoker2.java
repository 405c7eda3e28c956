package com.velvidex.raybox;

import java.lang.reflect.Field;

/**
 * A static method handle (asInterface of vendor stubs); same lookup as StaticMethodInvoker.
 */
public class MethodInvoker2<T> extends StaticMethodInvoker<T> {
    public MethodInvoker2(Class<?> clazz, Field field) throws Exception {
        super(clazz, field);
    }
}
