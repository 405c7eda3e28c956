package executor;

/** A pool of executors, as app.disruptor.ExecutorPool implements it. */
public interface ExecutorProvider {

    AcceleratorManager getExecutor();

    void stop();
}
