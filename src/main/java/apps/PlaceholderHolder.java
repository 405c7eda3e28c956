/*
 * Declares an empty final class with no fields or methods.
 */
package apps;

public final class PlaceholderHolder {
}
