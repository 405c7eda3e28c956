/*
 * Tallies the outcomes of a fixed number of tasks and completes one Void source once all of them
 * have reported. Each callback increments its counter under a shared lock and then checks whether
 * the three counts sum to totalCount. When they do, a failure outranks a cancellation, which in
 * turn outranks plain success.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutionException;

public final class CompletionCounter<T> implements TaskListener<T> {
    public final Object lock = new Object();
    public final int totalCount;
    public final CompletableTask<Void> source;
    public int successCount;
    public int failureCount;
    public int cancelCount;
    /**
     * Holds only the most recently reported failure, which becomes the cause of the aggregate
     * ExecutionException.
     */
    public Exception exception;
    public boolean canceled;

    public CompletionCounter(int totalCount, CompletableTask<Void> source) {
        this.totalCount = totalCount;
        this.source = source;
    }

    // Completes the source once every underlying task has reported back.
    private final void checkCompletion() {
        // Example: with totalCount 3, two successes and one cancel sum to 3, and with no exception
        // recorded the source is canceled.
        if (this.successCount + this.failureCount + this.cancelCount == this.totalCount) {
            if (this.exception != null) {
                // For 1 failure among 4 tasks the message reads "1 out of 4 underlying tasks
                // failed".
                String message = this.failureCount + " out of " + this.totalCount + " underlying tasks failed";
                this.source.setException(new ExecutionException(message, this.exception));
            } else if (this.canceled) {
                this.source.trySetCanceled();
            } else {
                this.source.setResult(null);
            }
        }
    }

    @Override
    public final void onSuccess(T o) {
        synchronized (this.lock) {
            ++this.successCount;
            this.checkCompletion();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (this.lock) {
            ++this.cancelCount;
            this.canceled = true;
            this.checkCompletion();
        }
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        synchronized (this.lock) {
            ++this.failureCount;
            this.exception = e;
            this.checkCompletion();
        }
    }
}
