/*
 * Supplies the empty TaskEvent that the Disruptor places in each ring slot at construction.
 */
package app.disruptor;

import com.lmax.disruptor.EventFactory;

public class TaskEventFactory implements EventFactory<TaskEvent> {
	@Override
	public TaskEvent newInstance() {
		return new TaskEvent();
	}
}
