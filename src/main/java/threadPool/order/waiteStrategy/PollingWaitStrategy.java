/*
 * Spins on a supplier until it returns non-null or the deadline passes, returning the last result,
 * possibly null; signalling does nothing because the loop never sleeps.
 */
package threadPool.order.waiteStrategy;

import app.wait.ResultSupplier;
import app.wait.WaitStrategy;

import java.util.concurrent.TimeUnit;

public final class PollingWaitStrategy implements WaitStrategy {

	protected final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(PollingWaitStrategy.class);

	@Override
	public <T> T waitFor(final ResultSupplier<T> supplier, final long timeout, final TimeUnit unit) {
		final long deadline = System.nanoTime() + unit.toNanos(timeout);
		T result;
		// The supplier is called at least once, even when the timeout is zero or negative.
		do {
			result = supplier.get();
		} while (result == null && System.nanoTime() < deadline);

		return result;
	}

	@Override
	public void signal() {
		// nothing to do
	}
}
