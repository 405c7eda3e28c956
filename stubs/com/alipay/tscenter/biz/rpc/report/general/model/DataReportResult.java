// Stand-in for Alipay's tscenter DataReportResult model (vendor SDK, not served): no member is named by a caller.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
}
