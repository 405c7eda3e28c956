/*
 * Wraps a reflective field handle for reading and writing values on objects, swallowing failures.
 */
package com.velvidex.raybox;

import java.lang.reflect.Field;

public class ReflectField<T> {

    public Field field;

    public ReflectField(Class cls, Field f) throws Exception {
        // Looks the name up only among fields declared on cls itself; if it is absent, the
        // constructor throws.
        field = cls.getDeclaredField(f.getName());
        field.setAccessible(true);
    }

    public void set(Object object, T value) {
        try {
            field.set(object, value);
        } catch (Exception ex) {

        }
    }

    public T get(Object object) {
        try {
            return (T) field.get(object);
        } catch (Exception ex) {

        }
        // Returns null on any failure, which cannot be told apart from a stored null.
        return null;
    }
}
