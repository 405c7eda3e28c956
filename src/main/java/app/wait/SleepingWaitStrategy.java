/*
 * Polls the supplier until it returns non-null or the deadline passes, backing off in three
 * stages: pure spinning, then yielding, then parking. signal does nothing, because polling alone
 * notices new results.
 */
package app.wait;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SleepingWaitStrategy implements WaitStrategy {

    public final Logger logger = LoggerFactory.getLogger(SleepingWaitStrategy.class);

    public static final int RETRIES = 200;

    public final int retries;

    public SleepingWaitStrategy() {
        this(RETRIES);
    }

    public SleepingWaitStrategy(int retries) {
        this.retries = retries;
    }

    /**
     * With the default 200, the first 100 calls only decrement (200 to 100), the next 100
     * decrement and yield (100 to 0), and later calls park about one nanosecond each. A count of
     * 100 or less skips spinning, and zero or less parks at once.
     */
    public final int backoff(final int counter) {
        int newCounter = counter;
        if (newCounter > 100) {
            --newCounter;
        } else if (newCounter > 0) {
            --newCounter;
            Thread.yield();
        } else {
            LockSupport.parkNanos(1L);
        }
        return newCounter;
    }

    @Override
    public <T> T waitFor(ResultSupplier<T> supplier, long timeout, TimeUnit timeUnit) {
        int counter = retries;
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        T result;
        while ((result = supplier.get()) == null && System.nanoTime() < deadline) {
            counter = backoff(counter);
        }
        return result;
    }

    @Override
    public void signal() {
    }

}
