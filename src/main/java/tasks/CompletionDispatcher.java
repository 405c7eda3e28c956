package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Class to listen for successful completion of a task.
 */
public final class CompletionDispatcher implements CompletionListener {

    /** Lock for synchronization */
    public final Object lock = new Object();

    /** Executor to run the listeners with */
    public final Executor executor;

    /** Success listener; null once cleared. */
    public @Nullable OnSuccessListener listener;

    public CompletionDispatcher(@NonNull Executor executor, @NonNull OnSuccessListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static OnSuccessListener getListener(CompletionDispatcher dispatcher) {
        return dispatcher.listener;
    }

    public static Object getLock(CompletionDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(@NonNull final Task task) {
        if(!task.isSuccessful()) return;
        // Checked before scheduling so a listener cleared by the activity stop callback is not
        // dispatched.
        synchronized(lock) { if(listener == null) return; }
        // The listener may still be cleared before the runnable executes, so the runnable has to
        // check again.
        executor.execute(new SuccessRunnable(this, task));
    }

    @Override
    public final void clear() { synchronized(lock) { listener = null; } }
}
