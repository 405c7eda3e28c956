/*
 * Declares an empty final class with no fields or methods.
 */
package dynamite;

public final class DynamiteHolder {
}
