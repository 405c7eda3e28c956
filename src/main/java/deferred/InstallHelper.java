package deferred;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Promise-style helper: a task runs on a background thread, and the callbacks that wait on it run on
 * the main thread once it has finished (done) or thrown (fail).
 */
public class InstallHelper {
    public interface Callback<T> {
        void onResult(T value);
    }

    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "InstallHelper");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Promise execute(Runnable task) {
        Promise promise = new Promise();
        executor.execute(() -> {
            try {
                task.run();
                promise.settle(null, null);
            } catch (Throwable e) {
                promise.settle(null, e);
            }
        });
        return promise;
    }

    public class Promise {
        private final List<Callback<Object>> doneCallbacks = new ArrayList<>();
        private final List<Callback<Throwable>> failCallbacks = new ArrayList<>();
        private boolean settled;
        private Object result;
        private Throwable error;

        synchronized void settle(Object value, Throwable throwable) {
            settled = true;
            result = value;
            error = throwable;
            for (Callback<Object> c : doneCallbacks) {
                deliver(c);
            }
            doneCallbacks.clear();
            for (Callback<Throwable> c : failCallbacks) {
                deliverFail(c);
            }
            failCallbacks.clear();
        }

        private void deliver(Callback<Object> callback) {
            if (error == null) {
                Object value = result;
                mainHandler.post(() -> callback.onResult(value));
            }
        }

        private void deliverFail(Callback<Throwable> callback) {
            if (error != null) {
                Throwable e = error;
                mainHandler.post(() -> callback.onResult(e));
            }
        }

        public synchronized Promise done(Callback<Object> callback) {
            if (settled) {
                deliver(callback);
            } else {
                doneCallbacks.add(callback);
            }
            return this;
        }

        public synchronized Promise fail(Callback<Throwable> callback) {
            if (settled) {
                deliverFail(callback);
            } else {
                failCallbacks.add(callback);
            }
            return this;
        }
    }
}
