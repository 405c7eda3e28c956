/*
 * Polls the supplier in a tight loop, without sleeping or yielding, until it returns non-null or
 * the deadline passes. signal has nothing to wake, since no thread ever sleeps.
 */
package app.wait;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BusySpinWaitStrategy implements WaitStrategy {

    public final Logger logger = LoggerFactory.getLogger(BusySpinWaitStrategy.class);

    @Override
    public <T> T waitFor(ResultSupplier<T> supplier, long timeout, TimeUnit unit) {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        T result = supplier.get();
        while (result == null && System.nanoTime() < deadline) {
            result = supplier.get();
        }
        return result;
    }

    @Override
    public void signal() {
    }

}
