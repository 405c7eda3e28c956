package api.telemetry;

import androidx.annotation.NonNull;

import java.util.concurrent.CancellationException;

import tasks.Continuation;
import tasks.Task;

/**
 * Drops the Boolean result of a task: success gives null, a failure or cancellation is passed on.
 */
public final class VoidContinuation implements Continuation<Boolean, Void> {

    @Override
    public Void then(@NonNull Task<Boolean> task) throws Exception {
        if (task.isSuccessful()) {
            return null;
        }
        Exception exception = task.getException();
        throw exception != null ? exception : new CancellationException("Task was canceled");
    }
}
