/*
 * Receives the result of a log file upload started by LogUploadTask. The file is deleted on
 * success, or on failure only if it is oversized, and logSent on the reporter is set back to false
 * in both cases.
 */
package unnamed

import app.log.AccManager
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File

internal class LogUploadCallback(
    private val file: File,
    private val reporter: AcctStatsReporter
) : QyReqRequesterAllCallback {

    override fun onSuccess(
        url: String?,
        response: Any?,
        extra: Any?
    ) {
        AccManager.getInstance().logDebug("=======>加速日志上报成功")
        try {
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even if the delete fails, because exceptions from the delete are caught above.
        reporter.logSent = false
    }

    override fun onFailure(
        failmsg: String?,
        code: Int,
        e: Any?
    ): Boolean {
        AccManager.getInstance().logDebug("=======>加速日志上报失败!($code)$failmsg")
        try {
            // Drop the log file once it grows beyond 8 MB
            if (file.length() > 8388608L) {
                file.delete()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        reporter.logSent = false
        return false
    }
}
