/*
 * Base Runnable that runs a subclass's doWork while holding the client's lock. Any
 * RuntimeException goes to a handler obtained from the client instead of propagating.
 */
package api.telemetry;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.internal.Oo0o0oO0;

import tasks.TaskCompletionSource;

public abstract class LockedTask implements Runnable {

    public final Oo0o0oO0 client;

    public LockedTask(Oo0o0oO0 client,
               TaskCompletionSource resultStore) {
        this.client = client;
    }

    @WorkerThread
    public abstract void doWork();

    @WorkerThread
    @Override
    public final void run() {
        // lock() sits outside the try, so the finally block only unlocks after the lock was
        // actually acquired.
        Oo0o0oO0.o00oO00oO(this.client).lock();
        try {
            // Thread.interrupted() also clears the interrupt flag. An interrupted thread skips
            // doWork but still releases the lock.
            if (!Thread.interrupted()) {
                doWork();
            }
        } catch (RuntimeException e) {
            Oo0o0oO0.oOoOo(this.client).OOOOo000ooO(e);
        } finally {
            Oo0o0oO0.o00oO00oO(this.client).unlock();
        }
    }
}
