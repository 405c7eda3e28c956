/*
 * Runs submitted tasks one by one on a single consumer thread fed by an LMAX Disruptor ring
 * buffer. start builds the Disruptor, whose thread comes from the inner factory and is recorded
 * here, and it must run before submit or isFull, since ringBuffer is null until then. submit
 * claims a slot, stores the task in that slot's reusable TaskEvent and publishes it, and the
 * shared HANDLER then runs it.
 */
package app.disruptor;

import executor.DownloadProgressListener;
import executor.AcceleratorManager;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.dsl.Disruptor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public class DisruptorExecutor implements  AcceleratorManager {

    public static final TaskEventHandler HANDLER = new TaskEventHandler();
    public DisruptorThread thread;
    /**
     * Ring size; the Disruptor requires a power of two, here 2^16 slots.
     */
    public int bufferSize = 65536;
    public String name;
    public WaitStrategy waitStrategy = new BlockingWaitStrategy();
    public Disruptor<TaskEvent> disruptor = null;
    public RingBuffer<TaskEvent> ringBuffer = null;

    public TaskEventFactory eventFactory = new TaskEventFactory();

    public AtomicBoolean stopped = new AtomicBoolean();


    public DisruptorExecutor(String name) {
        this.name = name;
    }

    @Override
    public void submit(DownloadProgressListener task) {
        Thread.currentThread();
        // next waits while all 65536 slots are still unconsumed, so a full ring blocks the caller
        // instead of dropping the task.
        long sequence = ringBuffer.next();
        TaskEvent existingMessage = ringBuffer.get(sequence);
        existingMessage.setTask(task);
        ringBuffer.publish(sequence);
    }

    @Override
    public boolean isFull() {
        // Checks for one free slot; another producer may still take it before a following submit.
        return !ringBuffer.hasAvailableCapacity(1);
    }

    public AtomicBoolean getStopped() {
        return stopped;
    }

    public void start() {
        ThreadFactory pooledThreadFactory = new DisruptorThreadFactory(this);
        disruptor = new Disruptor<>(eventFactory, bufferSize, pooledThreadFactory);
        ringBuffer=disruptor.getRingBuffer();
        disruptor.handleEventsWith(HANDLER);
        disruptor.start();
    }

    @Override
    public void stop() {
        if(stopped.get()){
            return;
        }
        // shutdown waits until all published events are handled before it halts the consumer.
        disruptor.shutdown();
        stopped.set(true);
    }

    public static int nextId = 1;
    public static long startTime = System.currentTimeMillis();
    public static long lastRunTime = 0;

    public class DisruptorThreadFactory implements ThreadFactory {
        public AcceleratorManager messageExecutor;

        public DisruptorThreadFactory(AcceleratorManager messageExecutor) {
            this.messageExecutor = messageExecutor;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each created thread replaces the recorded one and takes the executor's name; with
            // one handler the Disruptor asks for one thread.
            DisruptorExecutor.this.attachThread(new DisruptorThread(r, messageExecutor));
            DisruptorExecutor.this.getThread().setName(DisruptorExecutor.this.getName());
            return DisruptorExecutor.this.getThread();
        }
    }

    private DisruptorThread attachThread(DisruptorThread thread) {
        this.thread = thread;
        return thread;
    }

    public String getName() {
        return name;
    }

    public DisruptorThread getThread() {
        return thread;
    }

    public static void main(String[] args) {
        DisruptorExecutor executor = new DisruptorExecutor("aa");
        executor.start();
        executor.submit(()-> System.out.println("hahaha"));
        try {
            Thread.sleep(10000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
