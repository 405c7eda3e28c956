/*
 * Declares an empty, final class with no fields, methods or behavior.
 */
package vpnservice;

public final class Placeholder {
}
