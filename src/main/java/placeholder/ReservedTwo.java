/*
 * Declares a final class with no members.
 */
package placeholder;

public final class ReservedTwo {
}
