/*
 * Sends a quality JSON string as a raw POST to the serverAddressReport acct_quality endpoint, with
 * the user token as Login-Credential. The same JSON goes to QualityReportCallback, which stores it
 * under qualityFailKey if the send fails.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.qy.req.requester.QyReqRequester

internal class QualityReportTask(
    private val json: String,
    private val subChannel: Boolean?,
    private val reporter: AcctStatsReporter,
    private val context: Context
) : () -> Unit {

    /**
     * Invoking the task as a function value sends the request right away.
     */
    override fun invoke() {
        sendQualityReport()
    }

    fun sendQualityReport() {
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/client/acct_quality",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf(
                "json" to json
            ),
            mapOf(
                "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
            ),
            null, null, null, null, null, null, null,
            null, null, false, null, null,
            QualityReportCallback(
                subChannel, reporter, context, json
            )
        )
    }
}
