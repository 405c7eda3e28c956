/*
 * Bridges a finished task to a SuccessContinuation. onComplete posts a ContinuationTaskRunnable to
 * the executor. The success, failure and cancel callbacks settle the derived source with the
 * value, exception or cancellation they receive. getTask exposes the stored continuation
 * statically.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationListener<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, CompletionListener {
    public final Executor executor;
    public final SuccessContinuation<TResult, TContinuationResult> task;
    public final CompletableTask<TContinuationResult> source;

    public ContinuationListener(@NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> task, @NonNull CompletableTask<TContinuationResult> source) {
        this.executor = executor;
        this.task = task;
        this.source = source;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        Runnable runnable = new ContinuationTaskRunnable(this, task);
        executor.execute(runnable);
    }

    @Override
    public final void clear() {
        // Clearing is not supported, so any call to clear() on this listener throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCanceled() {
        this.source.trySetCanceled();
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        this.source.setException(e);
    }

    /**
     * The value here has the continuation's result type, not the original task's, so it is passed
     * straight to the derived source.
     */
    @Override
    public final void onSuccess(TContinuationResult o) {
        this.source.setResult(o);
    }

    public static final SuccessContinuation getTask(ContinuationListener listener) {
        return listener.task;
    }
}
