/*
 * Handles the reply to a quality report in the same way AttemptReportCallback handles attempts,
 * but it uses qualityBean, cachedQualityBean, stopped and qualityFailKey. On a main-channel
 * success it keeps a copy of qualityBean, clears it, resets stopped and calls storePref with
 * qualityFailKey alone. On failure it resets stopped and stores the unsent value under that key.
 */
package unnamed

import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback

internal class QualityReportCallback(
    private val subChannel: Boolean?,
    private val reporter: AcctStatsReporter,
    private val context: Context,
    private val value: String
) : QyReqRequesterAllCallback {

    override fun onSuccess(
        url: String?,
        response: Any?,
        extra: Any?
    ) {
        AccManager.getInstance().logDebug("=======>${if (subChannel == true) "子通道" else ""}加速质量上报成功")
        if (subChannel == true) {
            return
        }
        with(reporter) {
            // Keep a copy of the reported bean made by a serialize/deserialize round trip
            cachedQualityBean =
                AccManager.getInstance().deserializeFromString(AccManager.getInstance().serializeToString(qualityBean)) as QyAccMobileQualityBean?
            qualityBean = null
            // Unlike the attempt path, qualityBean is cleared without a condition above, and only
            // after the copy is taken.
            stopped = false
            storePref(
                context,
                qualityFailKey
            )
        }
    }

    override fun onFailure(
        failmsg: String?,
        code: Int,
        e: Any?
    ): Boolean {
        AccManager.getInstance().logDebug("=======>${if (subChannel == true) "子通道" else ""}加速质量上报失败!($code)$failmsg")
        if (subChannel == true) {
            return false
        }
        with(reporter) {
            stopped = false
            // Remember the payload that could not be reported
            storePref(
                context,
                qualityFailKey,
                value
            )
        }
        return false
    }
}
