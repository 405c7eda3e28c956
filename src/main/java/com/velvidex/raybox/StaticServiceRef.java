package com.velvidex.raybox;

import java.lang.reflect.Field;

/**
 * A static field of the target class with the mirror field's name (service singletons, constants).
 */
public class StaticServiceRef<T> {
    public Field field;

    public StaticServiceRef(Class<?> cls, Field f) throws Exception {
        field = cls.getDeclaredField(f.getName());
        field.setAccessible(true);
    }

    /**
     * Returns null on any failure.
     */
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    public T getStaticField() {
        return get();
    }

    /**
     * Failures are swallowed.
     */
    public void set(T value) {
        try {
            field.set(null, value);
        } catch (Exception ignored) {
        }
    }
}
