package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * Runnable that calls a continuation from a given task and resolves it to another task.
 */
public final class ContinuationTaskRunnable implements Runnable {

    /** Continuation to resolve. */
    public final ContinuationListener continuation;

    /** Task whose result will be resolved. */
    public final Task task;

    /**
     * @param continuation Continuation to call.
     * @param task Task to apply to the continuation.
     */
    public ContinuationTaskRunnable (final ContinuationListener continuation, final Task task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        Task next;
        try {
            // getResult throws for a failed or canceled source task, so the continuation runs only
            // on success.
            next = ContinuationListener.getTask(continuation).then(task.getResult());
        } catch(TaskRuntimeException e) {
            if(e.getCause() instanceof Exception) {
                continuation.onFailure((Exception) e.getCause());
                return;
            }
            continuation.onFailure(e);
            return;
        } catch(CancellationException ex) {
            continuation.onCanceled();
            return;
        } catch(Exception ex) {
            continuation.onFailure(ex);
            return;
        }
        // A null task cannot be listened to, so it is reported as a failure.
        if(next == null) {
            continuation.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        Executor executor = TaskExecutors.backgroundExecutor;
        next.addOnSuccessListener(executor, continuation);
        next.addOnFailureListener(executor, continuation);
        next.addOnCanceledListener(executor, continuation);
    }
}
