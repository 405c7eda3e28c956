package com.velvidex.raybox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter types of the target member given as class names (primitives by name), read by
 * ParameterTypes and ReflectConstructor.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldNames {
    String[] value();
}
