/*
 * Fields can carry this annotation to list parameter classes, which stay readable through
 * reflection at run time.
 */
package com.velvidex.raybox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ConstructorParamTypes {
    Class<?>[] value();
}
