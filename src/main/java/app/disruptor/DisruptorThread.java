/*
 * Thread subclass that carries a reference to the AcceleratorManager it serves; each constructor
 * passes its Thread arguments to the matching Thread constructor and then stores that manager.
 */
package app.disruptor;

import executor.AcceleratorManager;

public class DisruptorThread extends  Thread{
	
	/**
	 * Set by every constructor and by setMessageExecutor; DisruptorExecutor's factory passes the
	 * owning executor, which getMessageExecutor then returns.
	 */
	public AcceleratorManager messageExecutor;

	public DisruptorThread(AcceleratorManager messageExecutor) {
		super();
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(Runnable target, AcceleratorManager messageExecutor) {
		super(target);
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(ThreadGroup group, Runnable target, AcceleratorManager messageExecutor) {
		super(group, target);
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(String name, AcceleratorManager messageExecutor) {
		super(name);
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(ThreadGroup group, String name, AcceleratorManager messageExecutor) {
		super(group, name);
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(Runnable target, String name, AcceleratorManager messageExecutor) {
		super(target, name);
		this.messageExecutor = messageExecutor;
	}

	public DisruptorThread(ThreadGroup group, Runnable target, String name, AcceleratorManager messageExecutor) {
		super(group, target, name);
		this.messageExecutor = messageExecutor;
	}
	

	/**
	 * stackSize goes to Thread as is, and zero lets the JVM use its default.
	 */
	public DisruptorThread(ThreadGroup group, Runnable target, String name, long stackSize,AcceleratorManager messageExecutor) {
		super(group, target, name, stackSize);
		this.messageExecutor = messageExecutor;
	}

	public void setMessageExecutor(AcceleratorManager messageExecutor) {
		this.messageExecutor = messageExecutor;
	}

	public AcceleratorManager getMessageExecutor() {
		return messageExecutor;
	}

	/**
	 * Replaces Thread's form, so the text shows only the manager, not the thread name or priority.
	 */
	@Override
    public String toString() {
        return "DisruptorThread{" +
        "messageExecutor=" + messageExecutor +
        '}';
    }
}
