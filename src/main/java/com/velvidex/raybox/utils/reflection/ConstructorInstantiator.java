/*
 * Finds a declared constructor of a class, chosen by annotations on a Field, and makes it
 * accessible so that even non-public ones can be invoked. The constructor chooses the signature
 * once; both newInstance overloads then call it and return null on any failure after printing the
 * stack trace.
 */
package com.velvidex.raybox.utils.reflection;

import com.velvidex.raybox.ConstructorParamTypes;
import com.velvidex.raybox.FieldNames;
import com.velvidex.raybox.PrimitiveClassMap;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class ConstructorInstantiator<T> {
    /**
     * 构造器
     */
    private Constructor constructor;

    public ConstructorInstantiator(Class clazz, Field field) throws Exception {
        // ConstructorParamTypes takes precedence over FieldNames, and with neither the no-argument
        // constructor is used; getDeclaredConstructor throws NoSuchMethodException when nothing
        // matches, which propagates out of this constructor.
        if (field.isAnnotationPresent(ConstructorParamTypes.class)) {
            ConstructorParamTypes constructorParamTypes = field.getAnnotation(ConstructorParamTypes.class);
            constructor = clazz.getDeclaredConstructor(constructorParamTypes.value());
        } else if (field.isAnnotationPresent(FieldNames.class)) {
            FieldNames constructorParamNames = field.getAnnotation(FieldNames.class);
            String[] paramTypes = constructorParamNames.value();
            Class<?>[] _paramTypes = new Class<?>[paramTypes.length];
            for (int i = 0; i < paramTypes.length; i++) {
                // A name the map resolves is used as is; otherwise Class.forName loads it and
                // throws ClassNotFoundException for unknown names, so with {"int",
                // "java.lang.String"} a map entry for "int" gives the signature (int, String).
                Class<?> _class = PrimitiveClassMap.getPrimitiveClass(paramTypes[i]);
                if (_class != null) {
                    _paramTypes[i] = _class;
                } else {
                    _paramTypes[i] = Class.forName(paramTypes[i]);
                }
            }
            constructor = clazz.getDeclaredConstructor(_paramTypes);
        } else {
            constructor = clazz.getDeclaredConstructor();
        }
        AccessibleObject accessibleConstructor = constructor;
        if (accessibleConstructor == null) {
            throw new NoSuchMethodException(field.getName());
        }
        // Lets private and package-private constructors be invoked.
        accessibleConstructor.setAccessible(true);
    }

    /**
     * 构造无参对象
     */
    public T newInstance() {
        try {
            // Works only when the resolved constructor takes no parameters; otherwise the argument
            // error is caught and null is returned.
            return (T) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构造有参对象
     */
    public T newInstance(Object... params) {
        try {
            // The arguments must match the resolved signature in count and type, or the caught
            // exception leads to null.
            return (T) constructor.newInstance(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
