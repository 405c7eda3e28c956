/*
 * initialize has an empty body, so calling it changes nothing.
 */
package dynamite;

public final class LoaderUtils {
    public static void initialize() {
    }
}
