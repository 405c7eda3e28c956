package api.telemetry;

import java.util.concurrent.ExecutorService;

import threads.NamedThreadFactory;

import executors.ExecutorProvider;

/** Holds the shared executor used for transforms. */
public final class TransformExecutors {

    /**
     * A single thread, so transforms run one at a time in submission order.
     */
    public static final ExecutorService executor = ExecutorProvider.getInstance().newExecutor(new NamedThreadFactory("GAC_Transform"), 1);

    public static ExecutorService getExecutor() {
        return executor;
    }

}
