/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package tasks;

public final class TaskConstants {
}
