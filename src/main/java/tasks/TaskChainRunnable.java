package tasks;

/**
 * Runnable to handle chained Tasks
 */
public final class TaskChainRunnable implements Runnable {

    /** Continuation to run when the precondition task finishes */
    public final TaskContinuation continuation;

    /** Task passed to the continuation */
    public final Task task;


    /**
     * @param continuation Continuation to call.
     * @param task Task to pass to the continuation.
     */
    public TaskChainRunnable(final TaskContinuation continuation, final Task task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        Task next;
        try {
            // The continuation sees the completed task itself, failed or canceled, and returns the
            // next task to wait on.
            next = (Task) TaskContinuation.getContinuation(continuation).then(task);
        } catch(TaskRuntimeException e) {
            // A TaskRuntimeException from reading a failed result is unwrapped, so the chained
            // task fails with the original exception.
            if(e.getCause() instanceof Exception) {
                TaskContinuation.getSource(continuation).setException((Exception) e.getCause());
                return;
            }
            TaskContinuation.getSource(continuation).setException(e);
            return;
        } catch(Exception e) {
            TaskContinuation.getSource(continuation).setException(e);
            return;
        }
        // A null task cannot be listened to, so it is reported as a failure instead.
        if(next == null) {
            continuation.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // The direct executor forwards the inner task's outcome on whichever thread completes it.
        next.addOnSuccessListener(TaskExecutors.backgroundExecutor, continuation);
        next.addOnFailureListener(TaskExecutors.backgroundExecutor, continuation);
        next.addOnCanceledListener(TaskExecutors.backgroundExecutor, continuation);
    }
}
