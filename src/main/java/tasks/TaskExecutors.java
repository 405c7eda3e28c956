package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Class to hold references to the main and background executors used by tasks and their listeners.
 */
public final class TaskExecutors {

    /** Executor that performs jobs in the Main Thread */
    @NonNull public static final Executor mainThreadExecutor = new MainThreadExecutor();

    /** Executor used to attach listeners to chained tasks */
    public static final Executor backgroundExecutor = new DirectExecutor();
}
