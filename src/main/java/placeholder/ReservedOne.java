/*
 * Declares a final class with no members.
 */
package placeholder;

final public class ReservedOne {
}
