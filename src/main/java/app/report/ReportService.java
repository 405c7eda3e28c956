/*
 * Contract pairing a counter-request send with a log-string collection call, implemented by
 * ReportClient.
 */
package app.report;

import model.CounterRequest;
import model.DownloadProgressListener;

import org.json.JSONException;

public interface ReportService {
    public DownloadProgressListener sendRequest(CounterRequest request) throws InterruptedException;
    public boolean logCollect(String log) throws JSONException;
}
