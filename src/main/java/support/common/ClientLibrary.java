package support.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code of a ClientLibrary, allowed to subclass restricted client classes; no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ClientLibrary {
}
