/*
 * Marker annotation for methods, kept at runtime so code can find it by reflection.
 */
package com.velvidex.raybox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RxMethod {
}
