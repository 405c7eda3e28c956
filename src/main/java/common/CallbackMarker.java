package common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a callback method; it has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface CallbackMarker {
}
