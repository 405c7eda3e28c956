/*
 * Adapts an OnCanceledListener to the CompletionListener callback. On completion it acts only if
 * the task was canceled and a listener is still attached, and then hands a CancelDispatcher to the
 * executor. clear() detaches the listener under the shared lock, and the static accessors expose
 * that lock and listener to other classes in the package.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public final class CancelListenerWrapper implements CompletionListener {
    public final Object lock = new Object();
    @Nullable
    public OnCanceledListener listener;
    public final Executor executor;

    public CancelListenerWrapper(@NonNull Executor executor, @NonNull OnCanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(@NonNull Task task) {
        if (task.isCanceled()) {
            // The null check runs under the lock so that a concurrent clear() is seen, but the
            // executor call happens after the lock is released.
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }

            this.executor.execute(new CancelDispatcher(this));
        }

    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.listener = null;
        }

    }

    public static final OnCanceledListener getListener(CancelListenerWrapper wrapper) {
        return wrapper.listener;
    }

    public static final Object getLock(CancelListenerWrapper wrapper) {
        return wrapper.lock;
    }
}
