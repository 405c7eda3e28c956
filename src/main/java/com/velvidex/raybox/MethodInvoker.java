/*
 * Wraps one method found by reflection and calls it. ReflectionUtils finds it on the given class
 * from a Field descriptor, and it is made accessible. invoke passes exceptions on to the caller,
 * while call swallows them and returns null; both cast the result to T without a check.
 */
package com.velvidex.raybox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MethodInvoker<T> {
    public static final String TAG = "ooOOOo0";

    public Method method;

    /**
     * Fails at construction with a NoSuchMethodException named after the field, so a MethodInvoker
     * that was built always holds a method.
     */
    public MethodInvoker(Class<?> clazz, Field method) throws Exception {
        Method m = ReflectionUtils.findMethod(clazz, method);
        if (m == null) {
            throw new NoSuchMethodException(method.getName());
        }
        this.method = m;
        this.method.setAccessible(true);
    }

    public int getParameterCount() {
        return method.getParameterCount();
    }

    public T invoke(Object obj, Object... args) throws Exception {
        // The cast to T is unchecked, so a wrong T shows up only where the caller uses the result,
        // as a ClassCastException.
        T ret = (T) method.invoke(obj, args);
        return ret;
    }

    public T call(Object obj, Object... args) {
        T ret = null;
        try {
            // Unlike invoke, every Exception is printed and null is returned, so a null result
            // cannot tell a failure apart from a method that returned null.
            ret = (T) method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public Class<?>[] getParameterTypes() {
        return method.getParameterTypes();
    }

}
