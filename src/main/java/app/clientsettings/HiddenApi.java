package app.clientsettings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a declaration of the client library as HiddenApi; it has no effect at run time.
 */
@Retention(RetentionPolicy.CLASS)
public @interface HiddenApi {
}
