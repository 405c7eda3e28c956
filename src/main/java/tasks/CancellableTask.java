/*
 * Wraps a Void CompletableTask as a ListenerRegistration. completeEmpty() succeeds the task, which
 * lets each registered TaskSuccessForwarder run on the main-thread executor, and isRegistered()
 * reports whether that success has happened.
 */
package tasks;

import androidx.annotation.NonNull;

public final class CancellableTask extends ListenerRegistration {
    public final CompletableTask<Void> source = new CompletableTask();

    @Override
    public final ListenerRegistration register(@NonNull OnCanceledListener2 listener) {
        source.addOnSuccessListener(TaskExecutors.mainThreadExecutor, new TaskSuccessForwarder(this, listener));
        // Returns itself so that registrations can be chained.
        return this;
    }

    @Override
    public final boolean isRegistered() {
        return source.isSuccessful();
    }

    public final void completeEmpty() {
        source.trySetResult(null);
    }
}
