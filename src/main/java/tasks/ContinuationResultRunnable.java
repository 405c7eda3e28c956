package tasks;

/**
 * Runnable that calls a continuation from a given task and resolves the result to another task.
 */
public final class ContinuationResultRunnable implements Runnable {

    /** Continuation to resolve. */
    public final ContinuationRunnerListener continuation;

    /** Task whose result will be resolved. */
    public final Task task;

    /**
     * @param continuation Continuation to call.
     * @param task Task to apply to the continuation.
     */
    public ContinuationResultRunnable(final ContinuationRunnerListener continuation, final Task task) {
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void run() {
        // Cancellation is forwarded without calling the continuation; the try form avoids throwing
        // if the target already completed.
        if(task.isCanceled()) {
            ContinuationRunnerListener.getSource(continuation).trySetCanceled();
            return;
        }

        Object result;
        try {
            result = ContinuationRunnerListener.getContinuation(continuation).then(task);
        } catch(TaskRuntimeException e) {
            // Unwrapping makes a continuation that calls getResult on a failed task fail the
            // target with the original exception.
            if(e.getCause() instanceof Exception) {
                ContinuationRunnerListener.getSource(continuation).setException((Exception) e.getCause());
                return;
            }
            ContinuationRunnerListener.getSource(continuation).setException(e);
            return;
        } catch(Exception ex) {
            ContinuationRunnerListener.getSource(continuation).setException(ex);
            return;
        }
        // setResult throws if the target task was already completed by some other path.
        ContinuationRunnerListener.getSource(continuation).setResult(result);
    }
}
