/*
 * Defines an empty final class that declares no members or behavior.
 */
package stub;

public final class EmptyMarker {}
