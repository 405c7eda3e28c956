package executor;

/** A single-consumer task executor, as app.disruptor.DisruptorExecutor implements it. */
public interface AcceleratorManager {

    void submit(DownloadProgressListener task);

    boolean isFull();

    void stop();
}
