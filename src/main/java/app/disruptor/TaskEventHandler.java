/*
 * Runs each event's task on the consumer thread; one stateless instance is shared by every
 * executor.
 */
package app.disruptor;

import com.lmax.disruptor.EventHandler;

public class TaskEventHandler implements EventHandler<TaskEvent>{


	@Override
	public void onEvent(TaskEvent event, long sequence, boolean endOfBatch) {
		event.executeTask();		
	}

}
