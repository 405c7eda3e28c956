package tasks;

import app.clientsettings.Checks;

/**
 * Runnable for executors to call on failure listeners
 */
public final class FailureNotifier implements Runnable {

    /** Listeners to call. */
    public final ListenerRegistrar listener;

    /** Task whose result we want to send to the listener. */
    public final Task task;


    public FailureNotifier(ListenerRegistrar listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        // Holding the registrar's lock means a concurrent clear either happens before this check
        // or waits until the call ends.
        synchronized(ListenerRegistrar.getLock(listener)) {
            if(ListenerRegistrar.getListener(listener) != null)
                ListenerRegistrar.getListener(listener).onFailure(Checks.requireNonNull(task.getException()));
        }
    }
}
