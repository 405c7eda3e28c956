package tasks;

import java.util.concurrent.TimeoutException;

/**
 * Runnable to add timeouts to tasks.
 */
public final class TimeoutRunnable implements Runnable {

    /** Completion source to fail with a timeout */
    public final TaskCompletionSource source;

    public TimeoutRunnable(final TaskCompletionSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        // The try form means a timeout arriving after the task already completed is ignored
        // instead of throwing.
        TimeoutException e = new TimeoutException();
        source.trySetException(e);
    }
}
