/*
 * Creates one executor when the class loads and returns that same instance on every call.
 */
package api.telemetry;

import java.util.concurrent.ExecutorService;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

import executors.ExecutorFactory;

/** Holds the shared executor used for transforms. */
public final class TransformExecutors {

    /**
     * Threads come from a NamedThreadFactory labelled GAC_Transform, and 1 is passed to the
     * factory method.
     */
    public static final ExecutorService executor = ExecutorFactory.getInstance().newExecutor(new NamedThreadFactory("GAC_Transform"), 1);

    public static ExecutorService getExecutor() {
        return executor;
    }

}
