// Stand-in for the Play services SDK's pooled executor factory (com.google.android.gms.internal.common, obfuscated;
// not on Maven Central), under the name its callers use: thread pools whose idle threads end after 60 seconds.
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {
    private static final ExecutorFactory INSTANCE = new ExecutorFactory();

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    public ExecutorService newExecutor(int threads, ThreadFactory threadFactory, int priority) {
        return newExecutor(threadFactory, threads);
    }

    public ExecutorService newExecutor(ThreadFactory threadFactory, int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
        pool.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(pool);
    }
}
