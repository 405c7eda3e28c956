/*
 * Waits until a ResultSupplier gives a non-null result or the timeout ends, and lets producers
 * wake any waiters.
 */
package app.wait;

import java.util.concurrent.TimeUnit;

public interface WaitStrategy {

    <T> T waitFor(ResultSupplier<T> resultSupplier, long timeout, TimeUnit timeUnit) throws InterruptedException;

    void signal();

}
