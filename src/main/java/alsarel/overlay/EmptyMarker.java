/*
 * Declares an empty final class with no members or behavior.
 */
package alsarel.overlay;

@SuppressWarnings("unused")
public final class EmptyMarker {}
