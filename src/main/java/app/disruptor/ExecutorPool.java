/*
 * Creates a fixed set of started DisruptorExecutors up front, hands them out in turn and stops all
 * of them together.
 */
package app.disruptor;

import executor.ExecutorProvider;
import executor.AcceleratorManager;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorPool implements ExecutorProvider {
  public static final Logger LOGGER = LoggerFactory.getLogger(ExecutorPool.class);

	public List<AcceleratorManager> executors = new Vector<>();
  public AtomicInteger counter = new AtomicInteger();

	public ExecutorPool(int size) {
		for (int i = 0; i < size; i++) {
			String name = "DisruptorExecutorPool-" + i;
			createExecutor(name);
		}
	}
	public final AcceleratorManager createExecutor(String name) {
    DisruptorExecutor executor = new DisruptorExecutor(name);
		executors.add(executor);
		executor.start();
		return executor;
	}

	// Round-robin over the executors
	@Override
	public AcceleratorManager getExecutor() {
    // The counter starts at 1, so with 4 executors the first call returns index 1. After overflow
    // the counter turns negative, and floorMod still maps -2147483648 to 0. An empty pool throws
    // ArithmeticException.
    return executors.get(Math.floorMod(counter.incrementAndGet(), executors.size()));
	}

	@Override
	public void stop() {
		for (AcceleratorManager adapt : executors) {
			adapt.stop();
		}
	}
}
