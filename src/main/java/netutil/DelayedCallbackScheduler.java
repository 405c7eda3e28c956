/*
 * Delivers a timeout failure to a phone-info callback after a delay, on one shared single-thread
 * scheduler that is rebuilt whenever it has been shut down.
 */
package netutil;

import config.ObjectUtil;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoCallbacks;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DelayedCallbackScheduler {

    public static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    public static void scheduleFailureCallback(final String detail, final long delay, final int networkType, final GetPhoneInfoCallbacks callbackListener, final long startTime, final long initTime, final long requestTime) {
        // After shutdownExecutor the old scheduler rejects new tasks, so a fresh one is created.
        if (executor == null || executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                ObjectUtil objectUtil = ObjectUtil.TIME_OUT_CODE;
                // The delay in milliseconds is appended to the timeout message; the other
                // arguments pass through unchanged.
                callbackListener.getPhoneInfoFailed(objectUtil.getCode(), objectUtil.getSubCode(), objectUtil.getDescription(), objectUtil.getMessage() + delay, networkType, detail, startTime, initTime, requestTime);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized static void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow also drops callbacks still waiting for their delay.
            executor.shutdownNow();
        }
    }

}
