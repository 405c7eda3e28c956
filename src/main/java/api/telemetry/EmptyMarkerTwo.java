/*
 * Declares an empty final class that carries no state or behavior.
 */
package api.telemetry;

public final class EmptyMarkerTwo {
}
