/*
 * Declares a no-argument callback that is invoked on cancellation.
 */
package tasks;

public interface OnCanceledListener2 {
    void onCanceled();
}
