package tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Source for a Task object, to be listened to and completed manually. */
public class TaskCompletionSource<TResult> {

    /** Task that will be manually completed */
    public final CompletableTask<TResult> task = new CompletableTask<>();

    /** Task completion source constructor */
    public TaskCompletionSource() {}

    /**
     * Task completion source constructor that registers a listener on the given manager
     * @param accelerator ListenerRegistration instance to add listener to
     */
    public TaskCompletionSource(@NonNull ListenerRegistration accelerator) {
        // The runner holds this source, so the registration can cancel its task from outside.
        accelerator.register(new TaskCompletionRunner(this));
    }

    /**
     * Gives the concrete CompletableTask, which, unlike getTask, exposes the try-set and cancel
     * methods.
     */
    public static CompletableTask taskOf(TaskCompletionSource source) {
        return source.task;
    }

    /** @return Task associated to the completion source */
    @NonNull
    public Task<TResult> getTask() { return task; }

    /**
     * Sets result for the task.
     * @param result result of the task.
     */
    public void setResult(@Nullable TResult result) {
        // Throws if the task is already completed; use trySetResult when another completer may
        // win.
        task.setResult(result);
    }

    /**
     * Set exception for the task.
     * @param e Exception resulting from failed task.
     */
    public void setException(@NonNull Exception e) {
        // Throws if the task is already completed; use trySetException when racing with other
        // completers.
        task.setException(e);
    }

    /**
     * Try setting result for the task.
     * @param result result of the task.
     * @return If setting the result has been successful.
     */
    public boolean trySetResult(@Nullable TResult result) {
        return task.trySetResult(result);
    }

    /**
     * Try setting Exception for the task.
     * @param e Exception resulting from failed task.
     * @return If setting the exception has been successful.
     */
    public boolean trySetException(@NonNull Exception e) {
        return task.trySetException(e);
    }

}
