/*
 * Blocks waiting threads on a lock condition until the supplier returns non-null or the timeout
 * elapses. Producers must call signal after making a result available; otherwise waiters sleep
 * until their timeout and only recheck then. The supplier is always evaluated while holding the
 * lock.
 */
package app.wait;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class BlockingWaitStrategy implements WaitStrategy {

    public final Lock lock;
    public final Condition condition;

    public BlockingWaitStrategy() {
        this(false);
    }

    /**
     * A fair lock grants the lock to waiting threads in arrival order.
     */
    public BlockingWaitStrategy(boolean useFairLock) {
        lock = new ReentrantLock(useFairLock);
        condition = lock.newCondition();
    }

    @Override
    public <T> T waitFor(ResultSupplier<T> supplier, long timeout, TimeUnit timeUnit) throws InterruptedException {
        lock.lock();
        try {
            // A timeout of zero or less checks the supplier once and returns at once.
            long nanos = timeUnit.toNanos(timeout);
            T result = supplier.get();
            while (result == null && nanos > 0L) {
                // Waits and re-checks until a result is ready or the timeout passes; a wakeup
                // without a result waits again for the remaining time.
                nanos = condition.awaitNanos(nanos);
                result = supplier.get();
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void signal() {
        lock.lock();
        try {
            // Wakes every waiter because each may be polling a different supplier.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

}
