/*
 * Declares an empty final class; TaskCompletionWaiter takes one as an unused constructor argument.
 */
package tasks;

 public final class LogHub {
}
