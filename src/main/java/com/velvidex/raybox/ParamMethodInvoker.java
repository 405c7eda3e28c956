package com.velvidex.raybox;

import java.lang.reflect.Field;

/**
 * A static method handle whose overload is picked by the field's parameter annotations.
 */
public class ParamMethodInvoker<T> extends StaticMethodInvoker<T> {
    public ParamMethodInvoker(Class<?> clazz, Field field) throws Exception {
        super(clazz, field);
    }
}
