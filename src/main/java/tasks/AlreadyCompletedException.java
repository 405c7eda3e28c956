package tasks;

/**
 * Thrown when a task that is already complete is completed again.
 */
public final class AlreadyCompletedException extends IllegalStateException {

    private AlreadyCompletedException(String message, Throwable cause) {
        super(message, cause);
    }

    public static IllegalStateException of(Task<?> task) {
        if (!task.isComplete()) {
            return new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
        }
        Exception failure = task.getException();
        String completion = failure != null ? "failure"
                : task.isSuccessful() ? "result " + task.getResult()
                : task.isCanceled() ? "cancellation" : "unknown issue";
        return new AlreadyCompletedException("Complete with: " + completion, failure);
    }
}
