/*
 * Declares an empty final class with no fields or methods.
 */
package app.teldafen;

public final class PlatformStub {
}
