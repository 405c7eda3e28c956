/*
 * Holds a Continuation, its executor and the CompletableTask to settle. When a task completes, it
 * posts a ContinuationResultRunnable to that executor, and the static getters give access to the
 * continuation and the source.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationRunnerListener implements CompletionListener {
    public final Executor executor;
    public final Continuation continuation;
    public final CompletableTask source;

    public ContinuationRunnerListener(@NonNull Executor executor, @NonNull Continuation continuation, @NonNull CompletableTask source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        Runnable runnable = new ContinuationResultRunnable(this, task);
        executor.execute(runnable);
    }

    @Override
    public final void clear() {
        // clear() is unsupported and throws UnsupportedOperationException, so this listener must
        // not be registered anywhere that clears listeners.
        throw new UnsupportedOperationException();
    }

    public static final Continuation getContinuation(ContinuationRunnerListener listener) {
        return listener.continuation;
    }

    public static final CompletableTask getSource(ContinuationRunnerListener listener) {
        return listener.source;
    }
}
