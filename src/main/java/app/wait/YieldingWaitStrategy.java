/*
 * Polls the supplier until it returns non-null or the deadline passes, spinning for the first
 * polls and then yielding the CPU. signal does nothing, since no thread ever blocks.
 */
package app.wait;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class YieldingWaitStrategy implements WaitStrategy {

    public final Logger logger = LoggerFactory.getLogger(YieldingWaitStrategy.class);

    public static final int SPIN_TRIES = 1000;

    /**
     * Counts down from SPIN_TRIES without pausing, then stays at zero and yields on every later
     * poll.
     */
    private int backoff(final int counter) {
        int newCounter = counter;
        if (newCounter == 0)
            Thread.yield();
        else
            --newCounter;
        return newCounter;
    }

    @Override
    public <T> T waitFor(ResultSupplier<T> supplier, long timeout, TimeUnit timeUnit) {
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        int counter = SPIN_TRIES;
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
