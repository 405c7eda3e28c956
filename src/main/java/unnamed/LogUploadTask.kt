/*
 * Uploads a log file as a POST file body to the serverAddressExtra0 endpoint, with the user token
 * as Login-Credential. It hands the result to LogUploadCallback with the same file and reporter.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.qy.req.requester.QyReqRequester
import files.FileBodies
import java.io.File

internal class LogUploadTask(
    private val file: File,
    private val reporter: AcctStatsReporter
) : () -> Unit {

    /**
     * Implementing () -> Unit lets the task be passed as a plain function value; invoking it only
     * starts the upload.
     */
    override fun invoke() {
        uploadLogs()
    }

    fun uploadLogs() {
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressExtra0}/api/common_bll/v1/external/all_log/action/upload",
            QyReqRequester.RequestMode.UploadByPost,
            hashMapOf(
                "log_type" to "basic",
                "encrypted" to "0"
            ),
            mapOf(
                "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
            ),
            null, file.name, FileBodies.createFileBody(file), null, null,
            null, null, null, null,
            false, null, null,
            LogUploadCallback(
                file, reporter
            )
        )
    }
}
