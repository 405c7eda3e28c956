/*
 * Adapts an OnCompleteListener to the CompletionListener callback. Each completion posts an
 * OnCompleteRunnable to the executor, and that runnable calls the listener while holding this
 * wrapper's lock. clear() nulls the listener under the same lock, so a clear that happens first
 * keeps a pending runnable from calling it.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class CompleteListenerWrapper implements CompletionListener {
    public final Object lock = new Object();
    @Nullable
    public OnCompleteListener listener;
    public final Executor executor;

    public CompleteListenerWrapper(@NonNull Executor executor, @NonNull OnCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        // This early check avoids posting work once the listener is cleared. The runnable checks
        // again because clear() may run before the runnable executes.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }

        this.executor.execute(new OnCompleteRunnable(this, task));
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.listener = null;
        }

    }

    public static final OnCompleteListener getListener(CompleteListenerWrapper wrapper) {
        return wrapper.listener;
    }

    public static final Object getLock(CompleteListenerWrapper wrapper) {
        return wrapper.lock;
    }
}
