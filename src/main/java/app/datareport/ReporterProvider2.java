/*
 * Hands out reporting clients: each getter returns null for a null context, and otherwise
 * delegates to that client class's getInstance with the context and host.
 */
package app.datareport;

import android.content.Context;

import app.report.ReportClient;
import app.report.ReportService;

public class ReporterProvider2 {
    public static DataReporter getReporter(Context context, String rpcHost) {
        return context == null?null:DataReportClient.getInstance(context, rpcHost);
    }

    public static String getDefaultValue() {
        return null;
    }

    public static ReportService getSecondaryReporter(Context context, String rpcHost) {
        return context == null?null:ReportClient.getInstance(context, rpcHost);
    }
}
