/*
 * Combines the success, failure and cancel callbacks into one listener type.
 */
package tasks;

public interface TaskListener<T> extends OnSuccessListener<T>, OnFailureListener, OnCanceledListener {
}
