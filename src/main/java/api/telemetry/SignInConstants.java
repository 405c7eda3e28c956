/*
 * Declares an empty final class with no members of its own.
 */
package api.telemetry;

public final class SignInConstants {}
