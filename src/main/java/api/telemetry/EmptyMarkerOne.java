/*
 * Declares an empty final class with no fields or methods.
 */
package api.telemetry;

public final class EmptyMarkerOne {
}
