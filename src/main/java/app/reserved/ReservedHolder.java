/*
 * A final, empty class with no declared fields, constructors or methods.
 */
package app.reserved;

public final class ReservedHolder {
}
