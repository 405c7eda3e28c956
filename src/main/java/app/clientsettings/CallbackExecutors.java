/*
 * Holds one shared callback executor: a pool of exactly one named thread fed by an unbounded
 * queue, so tasks run one at a time in submission order.
 */
package app.clientsettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;

public final class CallbackExecutors {
    public static final ExecutorService executor;

    static {
        com.google.android.gms.internal.common.OOOOOooooOO_2.OOOOO0O();
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("CallbackExecutor");
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), namedThreadFactory);
        // The single thread may exit after 60 idle seconds; the wrapper below stops callers from
        // resizing the pool.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
