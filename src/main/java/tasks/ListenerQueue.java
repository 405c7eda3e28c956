/*
 * Buffers completion listeners and later delivers one task to them in FIFO order. enqueue adds
 * listeners under the lock. drain lets one thread deliver at a time: it polls one listener per
 * lock acquisition and calls it outside the lock, so a listener can enqueue more without deadlock.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

public final class ListenerQueue {
    public final Object lock = new Object();
    public Queue<CompletionListener> pending;
    public boolean draining;

    public final void enqueue(@NonNull CompletionListener listener) {
        synchronized (this.lock) {
            if (this.pending == null) {
                this.pending = new ArrayDeque<>();
            }

            this.pending.add(listener);
        }
    }

    public final void drain(@NonNull Task task) {
        synchronized (this.lock) {
            // Returns early if nothing was ever enqueued or another thread is already draining,
            // since that thread keeps polling and also picks up newly added listeners.
            if (this.pending == null || this.draining) {
                return;
            }

            this.draining = true;
        }

        CompletionListener listener;
        while (true) {
            synchronized (this.lock) {
                listener = this.pending.poll();
                if (listener == null) {
                    // The flag is reset in the same locked section as the empty poll, so a
                    // listener enqueued after this point waits for the next drain call.
                    this.draining = false;
                    return;
                }
            }

            listener.onComplete(task);
        }
    }
}
