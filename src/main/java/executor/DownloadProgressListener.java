package executor;

/** A task handed to an AcceleratorManager; DisruptorExecutor passes it as a lambda. */
public interface DownloadProgressListener {

    void execute();
}
