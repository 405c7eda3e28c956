package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a public API of the client library; it has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
