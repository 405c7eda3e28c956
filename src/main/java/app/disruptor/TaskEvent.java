/*
 * Reusable ring slot holding one task. executeTask runs it, clears it only on success and logs any
 * Throwable so the consumer thread continues.
 */
package app.disruptor;

import executor.DownloadProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskEvent {

  public static final Logger LOGGER = LoggerFactory.getLogger(TaskEvent.class);
	public DownloadProgressListener task;
	
	public void setTask(DownloadProgressListener task) {
		this.task = task;
	}

	public void executeTask() {
		try {
			task.execute();
			task=null;
		} catch (Throwable e) {
      LOGGER.error("error", e);
		}
	}
}
