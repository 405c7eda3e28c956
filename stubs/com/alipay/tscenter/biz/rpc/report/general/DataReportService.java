// Stand-in for Alipay's tscenter DataReportService RPC interface (vendor SDK, not served): called members only.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService {
    DataReportResult submitReport(DataReportRequest request);
}
