/*
 * Runtime-retained meta-annotation, allowed only on annotation types, listing permitted classes
 * (empty by default).
 */
package app.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface TypeRestriction {
    Class<?>[] allowedTypes() default {};
}
