/*
 * Declares a final class with no fields, methods or constructors.
 */
package stub;

public final class EmptyHolder {}
