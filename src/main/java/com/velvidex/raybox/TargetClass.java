/*
 * Annotation for types whose value names a class; it is kept at runtime so code can read that
 * class by reflection.
 */
package com.velvidex.raybox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TargetClass {
    Class<?> value();
}
