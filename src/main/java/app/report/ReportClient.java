/*
 * Adapts ReportService onto one shared DataReporter: each request is converted by InstallHelper,
 * submitted through the delegate, and the reply converted back.
 */
package app.report;

import model.CounterRequest;
import model.DownloadProgressListener;
import model.InstallHelper;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import app.datareport.DataReportClient;
import app.datareport.DataReporter;

import org.json.JSONException;

public class ReportClient implements ReportService {

    public static DataReporter delegate = null;
    public static ReportService instance = null;

    /**
     * The first call with a non-null context fixes the delegate and appKey; later calls return
     * that instance and ignore their arguments, and a null context returns null.
     */
    public static ReportService getInstance(Context context, String appKey) {
        if (context == null){
            return null;
        }
        if (instance == null){
            delegate = DataReportClient.getInstance(context, appKey);
            instance = new ReportClient();
        }
        return instance;
    }

    @Override
    public DownloadProgressListener sendRequest(CounterRequest request) throws InterruptedException {
        DataReportRequest req = InstallHelper.toReportRequest(request);
        // delegate is set only in getInstance, so that must run first.
        return InstallHelper.toResponse(delegate.submitReport(req));
    }

    @Override
    public boolean logCollect(String log) throws JSONException {
        return delegate.logCollect(log);
    }

}
