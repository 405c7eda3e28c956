/*
 * Calls the wrapped OnCompleteListener with the completed task while holding the wrapper's lock,
 * so clear() cannot null the listener between the check and the call.
 */
package tasks;

public final class OnCompleteRunnable implements Runnable {
    public final CompleteListenerWrapper wrapper;
    public final Task task;

    public OnCompleteRunnable(CompleteListenerWrapper wrapper, Task task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteListenerWrapper.getLock(wrapper)) {
            if (CompleteListenerWrapper.getListener(wrapper) != null) {
                OnCompleteListener listener = CompleteListenerWrapper.getListener(wrapper);
                listener.onComplete(this.task);
            }
        }

    }
}
