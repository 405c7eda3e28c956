/*
 * Copies the outcome of a finished location task into a separate completion source and returns
 * that source's task.
 */
package app.location;

import android.location.Location;

import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;

public final class LocationTaskContinuation implements Continuation {

    public final TaskCompletionSource taskCompletionSource;

    public LocationTaskContinuation(TaskCompletionSource taskCompletionSource) {
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final Object then(Task task) {
        // Success goes through trySetResult, while failure goes through setException.
        if(task.isSuccessful()) {
            this.taskCompletionSource.trySetResult((Location) task.getResult());
        } else {
            Exception exception = task.getException();
            // A task that did not succeed and has no exception leaves the source as it is.
            if(exception != null) {
                this.taskCompletionSource.setException(exception);
            }
        }

        return this.taskCompletionSource.getTask();
    }
}
