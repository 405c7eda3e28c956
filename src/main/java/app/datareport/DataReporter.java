/*
 * Defines the reporting contract: submit a report request and get a result, or send a log string
 * and get a success flag.
 */
package app.datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface DataReporter {
    DataReportResult submitReport(DataReportRequest request) throws InterruptedException;

    boolean logCollect(String log) throws JSONException;
}
