/*
 * Declares an empty final class with no fields or methods that cannot be extended.
 */
package app.util2;

public final class Constants {
}
