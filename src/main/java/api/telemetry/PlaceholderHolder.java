/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package api.telemetry;

public final class PlaceholderHolder {
}
