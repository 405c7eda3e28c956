/*
 * Sends report requests and log strings to remote services through two RPC proxies built once in
 * the constructor from a single host setting. getInstance keeps one shared client, so the host
 * passed on the first call is the one used and later hosts are ignored. submitReport runs the
 * remote call on a new thread and blocks the caller until it finishes or five minutes pass.
 * logCollect calls synchronously and reads a success flag from the JSON reply.
 */
package app.datareport;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.ab;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.x;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import common.AcceleratorManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DataReportClient implements DataReporter {
    public x client = null;
    public BugTrackMessageService bugTrackService = null;
    public DataReportService reportService = null;
    /**
     * Shared by every instance and thread: each submitReport call clears it at the start, and each
     * completed call sets it.
     */
    public static DataReportResult lastResult;
    public static DataReportClient instance;

    /**
     * Both service proxies are built from the same config object, which was given rpcHost, so they
     * target the same host.
     */
    public DataReportClient(Context context, String rpcHost) {
        ab config = new ab();
        config.a(rpcHost);
        this.client = new h(context);
        this.bugTrackService = this.client.a(BugTrackMessageService.class, config);
        this.reportService = this.client.a(DataReportService.class, config);
    }

    public static DataReportService getReportService(DataReportClient client) {
        return client.reportService;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; once it exists, the
     * context and rpcHost of later calls are unused.
     */
    public static synchronized DataReportClient getInstance(Context context, String rpcHost) {
        if(instance == null) {
            instance = new DataReportClient(context, rpcHost);
        }

        return instance;
    }

    public static DataReportResult getLastResult() {
        return lastResult;
    }

    public static DataReportResult setLastResult(DataReportResult result) {
        lastResult = result;
        return lastResult;
    }


    @Override
    public DataReportResult submitReport(final DataReportRequest dataReportRequest) throws InterruptedException {
        if (dataReportRequest != null) {
            if (this.reportService != null) {
                // Cleared before the thread starts. lastResult is static, so all callers share it;
                // the wait loop below therefore uses this call's own result and completion signal.
                setLastResult((DataReportResult)null);
                final AtomicReference<DataReportResult> callResult = new AtomicReference<DataReportResult>();
                final CountDownLatch done = new CountDownLatch(1);

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            DataReportResult dataReportResult = DataReportClient.getReportService(DataReportClient.this).submitReport(dataReportRequest);
                            callResult.set(dataReportResult);
                            DataReportClient.setLastResult(dataReportResult);
                        } catch(Throwable t) {
                            // the caller gets null
                        } finally {
                            done.countDown();
                        }
                    }
                }).start();
                // wait up to five minutes for the background call to deliver a result
                int expire_time = 5 * 60 * 1000;

                // If the background call throws or returns null, the wait ends when it finishes and
                // null is returned.
                done.await(expire_time, TimeUnit.MILLISECONDS);
                // On timeout this returns null while the thread may still be running, and that
                // thread can set lastResult afterwards.
                return callResult.get();
            }

            // Reached only when reportService is null; it returns whatever an earlier completed
            // call stored, which may belong to another caller.
            return lastResult;
        } else {
            return null;
        }
    }

    @Override
    public boolean logCollect(String log) throws JSONException {
        // Blank input returns false without making any remote call.
        if (AcceleratorManager.isBlank(log)) {
            return false;
        } else {
            boolean result = false;
            if (this.bugTrackService != null) {
                String response = null;
                try {
                    // Any failure of the remote call leaves response null, so the method returns
                    // false.
                    response = this.bugTrackService.logCollect(AcceleratorManager.encodeLog(log));
                } catch(Throwable t) {
                    // ignore
                }
                if(!AcceleratorManager.isBlank(response)) {
                    JSONObject json = new JSONObject(response);
                    // A reply that is not JSON, or has no "success" key, throws JSONException; a
                    // non-boolean value throws ClassCastException.
                    result = ((Boolean)json.get("success")).booleanValue();
                }
            }
            return result;
        }
    }
}
