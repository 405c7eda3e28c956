/*
 * Handles the reply to an acceleration attempt report and updates the shared AcctStatsReporter. On
 * a main-channel success it keeps a copy of attemptBean, clears attemptBean unless keepAttemptBean
 * is true, resets stopReported and calls storePref with attemptFailKey alone. On a failure it
 * resets stopReported and stores the unsent value under attemptFailKey. Sub-channel replies are
 * only logged.
 */
package unnamed

import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback

internal class AttemptReportCallback(
    private val subChannel: Boolean?,
    private val reporter: AcctStatsReporter,
    private val keepAttemptBean: Boolean?,
    private val context: Context,
    private val value: String
) : QyReqRequesterAllCallback {

    override fun onSuccess(
        url: String?,
        response: Any?,
        extra: Any?
    ) {
        AccManager.getInstance().logDebug("=======>${if (subChannel == true) "子通道" else ""}加速尝试上报成功")
        // subChannel is nullable, so only an explicit true skips the reporter updates; null is
        // handled like the main channel.
        if (subChannel == true) {
            return
        }
        with(reporter) {
            // Keep a copy of the reported bean made by a serialize/deserialize round trip
            cachedAttemptBean =
                AccManager.getInstance().deserializeFromString(AccManager.getInstance().serializeToString(attemptBean)) as QyAccMobileAttemptBean?

            if (keepAttemptBean != true) {
                // This runs only after the copy above is taken, so cachedAttemptBean still holds
                // the reported data; a null keepAttemptBean counts as false here.
                attemptBean = null
            }
            stopReported = false
            storePref(
                context,
                attemptFailKey
            )
        }
    }

    override fun onFailure(
        failmsg: String?,
        code: Int,
        e: Any?
    ): Boolean {
        AccManager.getInstance().logDebug("=======>${if (subChannel == true) "子通道" else ""}加速尝试上报失败!($code)$failmsg")
        if (subChannel == true) {
            return false
        }
        with(reporter) {
            stopReported = false
            // Remember the payload that could not be reported
            storePref(
                context,
                attemptFailKey,
                value
            )
        }
        return false
    }
}
