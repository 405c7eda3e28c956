/*
 * Collects per-session acceleration statistics into two report beans, one for the attempt and one
 * for quality, and posts them as JSON to report endpoints. It also keeps a VPN event trail through
 * CommUtils and uploads the SDK log file on errors. A session begins with generateSessionId and
 * the init methods, which stamp each bean with the session id and a synced start time. The event
 * callbacks then fill fields in whichever beans exist, and reportAttempt or reportQualityOnStop
 * turns the start time into an elapsed time, serializes the bean and posts it. Flags block a
 * second concurrent request; a successful report drops its bean, while a failed one restores the
 * fields it changed.
 */
package unnamed

import android.content.Context
import acct.AcctEventListener
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccDolphinAttemptBean
import com.renvatec.qyvpn.bean.QyAccDolphinQualityBean
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import fileutils.FileBodies
import app.log.FileHashManager
import org.json.JSONObject
import res.ResourceIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class AcctReportManager : AcctEventListener {

    /**
     * Null until generateSessionId runs, and again after reset without a new session. The init
     * methods copy it into the beans when they are built, so a bean built while it is null carries
     * a null session_id. The node-change report sends it as group_id.
     */
    private var sessionId: String? = null
    /**
     * Null before initAttemptBean, after reset and after a successful attempt report. Each setter
     * reaches it through safe calls, so events that arrive while it is null are dropped.
     */
    private var attemptBean: QyAccDolphinAttemptBean? = null
    /**
     * Same lifecycle as attemptBean, driven by initQualityBean, reportQualityOnStop and reset.
     */
    private var qualityBean: QyAccDolphinQualityBean? = null
    /**
     * Set while an attempt report request is in flight, so a second reportAttempt call returns
     * without sending. It is cleared by either callback or by reset. The quality flag below works
     * the same way for reportQualityOnStop.
     */
    private var attemptReportBusy: Boolean = false
    private var qualityReportBusy: Boolean = false
    /**
     * Set once the log file has been renamed for upload. It is cleared by LogUploadCallback, by a
     * failed rename or by reset.
     */
    private var logUploading: Boolean = false


    /**
     * Each call replaces the id with a fresh random UUID; beans built earlier keep the id they
     * copied.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Builds a fresh attempt bean and discards any previous one; try_time holds the synced clock
     * at this moment, and reportAttempt later converts it to an elapsed time. The accVersion
     * argument isn't read, because the reported version comes from the accelerator config. The
     * time and version fields are null when there is no QyAccelerator instance.
     */
    override fun initAttemptBean(context: Context?, iGameId: Int?, accVersion: String?,
                                 iGameType: Int?, UserRegion: String?) {
        attemptBean = QyAccDolphinAttemptBean(
            try_time = QyAccDolphinAttemptBean.TryTime(try_time_millisecond = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            ip_list = AccManager.getInstance().deviceIpList(context = context),
            session_id = this.sessionId,
            game_id = iGameId,
            game_server_id = iGameType,
            cn2_local_region = UserRegion,
            client_to_frontnode = QyAccDolphinAttemptBean.ClientToFrontNode(),
            error_detail = QyAccDolphinAttemptBean.ErrorDetail(),
            speed_mode = QyAccDolphinAttemptBean.SpeedMode(),
            cn2_query_frontnode_version = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
        )
    }

    /**
     * Builds the quality bean the same way, with acct_time as the start stamp that
     * reportQualityOnStop converts, and an empty close_way that it fills in.
     */
    override fun initQualityBean(context: Context?, iGameId: Int?, accVersion: String?,
                                 iGameType: Int?, UserRegion: String?) {
        qualityBean = QyAccDolphinQualityBean(
            acct_time = QyAccDolphinQualityBean.QualityTime(acct_time_millisecond = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            ip_list = AccManager.getInstance().deviceIpList(context = context),
            session_id = this.sessionId,
            game_id = iGameId,
            game_server_id = iGameType,
            cn2_local_region = UserRegion,
            client_to_frontnode = QyAccDolphinQualityBean.ClientToFrontNode(),
            close_way = QyAccDolphinQualityBean.CloseWay(),
            error_detail = QyAccDolphinQualityBean.ErrorDetail(),
            speed_mode = QyAccDolphinQualityBean.SpeedMode(),
            cn2_query_frontnode_version = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
        )
    }

    /**
     * Writes only to the attempt bean; a null argument leaves the existing value in place.
     */
    override fun setCn2Ips(cn2Ip: String?, cn2DownloadIp: String?) {
        cn2Ip?.let {
            attemptBean?.client_to_frontnode?.cn2_ip = it
        }
        cn2DownloadIp?.let {
            attemptBean?.client_to_frontnode?.cn2_download_ip = it
        }
    }

    /**
     * The cn2_band object isn't created here, so if the bean holds none, the values are dropped.
     * Null arguments leave their fields unchanged.
     */
    override fun updateCn2Band(loadTransit: Int?, loadBand: Float?, downTransit: Int?, downBand: Float?) {
        loadTransit?.let {
            attemptBean?.cn2_band?.is_loadtransit = it
        }
        loadBand?.let {
            attemptBean?.cn2_band?.loadband = it
        }
        downTransit?.let {
            attemptBean?.cn2_band?.is_downtransit = it
        }
        downBand?.let {
            attemptBean?.cn2_band?.downband = it
        }
    }

    /**
     * Unlike the other setters, this one overwrites both fields even with null. reportAttempt
     * reads md5 as a file path and replaces it with that file's hash.
     */
    override fun setGeoIp(flag: Int?, md5: String?) {
        attemptBean?.geoip?.let {
            it.flag = flag
            it.md5 = md5
        }
    }

    /**
     * Only nodeIp is read; it goes to both beans, and a null value leaves both unchanged.
     */
    override fun setNodeIp(nodeIp: String?, nodeInstance: Int?, rttTime: String?, reportInterval: Float?) {
        nodeIp?.let {
            attemptBean?.client_to_frontnode?.ip = it
            qualityBean?.client_to_frontnode?.ip = it
        }
    }

    /**
     * Only positive codes are recorded, in both beans, and they overwrite any earlier error. A
     * blank message is replaced by a placeholder naming the code, so code 12 with an empty message
     * gives SoLayerErrMsgEmpty(12).
     */
    override fun setSoLayerError(solayerErrcode: Int?, solayerErrMsg: String?) {
        if (solayerErrcode != null && solayerErrcode > 0) {
            val msg = if (solayerErrMsg.isNullOrBlank()) "SoLayerErrMsgEmpty($solayerErrcode)" else solayerErrMsg
            attemptBean?.error_detail?.error_code = solayerErrcode
            attemptBean?.error_detail?.error_msg = msg
            qualityBean?.error_detail?.error_code = solayerErrcode
            qualityBean?.error_detail?.error_msg = msg
        }
    }

    override fun setSpeedMode(modeName: String?) {
        modeName?.let {
            // A null name changes nothing; the name is compared with the TeldaRex service flag,
            // and the same name and code are written to both beans.
            val isTeldaRex = it ==  QyAccelerator.AccMode.TeldaRex.serviceFlag
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$it isTeldaRex:$isTeldaRex")
            // Any mode other than TeldaRex is reported as "qy-vpn-udp" with code 3; TeldaRex uses
            // code 4.
            attemptBean?.speed_mode?.mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            attemptBean?.speed_mode?.mode_code = if (isTeldaRex) 4 else 3
            qualityBean?.speed_mode?.mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            qualityBean?.speed_mode?.mode_code = if (isTeldaRex) 4 else 3
        }
    }

    /**
     * The switch counter goes up even when result is null, counting from 0 when unset, so a first
     * call gives 1. Both steps are skipped if the quality bean or its dual_channel_acct_result is
     * null.
     */
    override fun addNetLinkResult(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        result?.let { qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it) }
        qualityBean?.dual_channel_acct_result?.switch_times = (qualityBean?.dual_channel_acct_result?.switch_times ?: 0) + 1
    }

    override fun onAdditionalNodeInfo(info: AdditionalNodeUploadInfo?) {
        //Nothing To Do
    }

    override fun onSessionInfo(list: List<AdditionalSessionInfo.SessionInfo>?) {
        //Nothing To Do
    }

    /**
     * Records the API code on the attempt bean only; null is ignored.
     */
    override fun updateApiCode(apiCode: Int?) {
        apiCode?.let {
            attemptBean?.error_detail?.api_code = it
        }
    }

    /**
     * Callback for one log upload. It holds the renamed file and, on either outcome, clears the
     * manager's upload flag so the next uploadLogFile call can proceed.
     */
    class LogUploadCallback(private val file: File,
                            private val reportManager: AcctReportManager)
        : QyReqRequesterAllCallback {
        override fun onFailure(msg: String?, code: Int, extra: Any?): Boolean {
            AccManager.getInstance().logDebug("=======>加速日志上报失败!($code)$msg")
            try {
                // The file is kept after a failed upload unless it is larger than 8 * 1024 * 1024
                // = 8,388,608 bytes, in which case it is deleted.
                if (file.length() > 8 * 1024 * 1024) {
                    file.delete()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            reportManager.setLogUploading(uploading = false)
            return false
        }

        /**
         * On success the uploaded file is removed; an exception from the delete is only printed.
         */
        override fun onSuccess(msg: String?, result: Any?, extra: Any?) {
            AccManager.getInstance().logDebug("=======>加速日志上报成功")
            try {
                file.delete()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            reportManager.setLogUploading(uploading = false)
        }

    }

    /**
     * The request callbacks below call these setters to change state once a response arrives.
     */
    private fun setAttemptBean(bean: QyAccDolphinAttemptBean?) {
        attemptBean = bean
    }

    private fun setQualityBean(bean: QyAccDolphinQualityBean?) {
        qualityBean = bean
    }

    private fun setAttemptReportBusy(busy: Boolean) {
        attemptReportBusy = busy
    }

    private fun setQualityReportBusy(busy: Boolean) {
        qualityReportBusy = busy
    }

    private fun setLogUploading(uploading: Boolean) {
        logUploading = uploading
    }

    /**
     * Clearing both busy flags lets a new report start even while an earlier request is still
     * pending; its callbacks may later clear the new busy flags.
     */
    override fun reset(generateSession: Boolean, extra: Boolean?) {
        // Drops the session and both beans, so events before the next init calls are ignored.
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptReportBusy = false
        qualityReportBusy = false
        logUploading = false
        // With generateSession true, a new id is ready for the next init calls; otherwise the id
        // stays null.
        if (generateSession) {
            generateSessionId()
        }
    }

    /**
     * Appends the event and a dash to the string stored through CommUtils, so the trail grows
     * across calls until clearVpnEvent: events start then stop give start-stop-. A null context
     * skips the write.
     */
    override fun appendVpnEvent(context: Context?, event: String) {
        if (context == null) {
            return
        }
        val prev = CommUtils.getString(context, "QyVpnEventStr") ?: ""
        val newEvent = "$prev${event}-"
        CommUtils.setString(context, "QyVpnEventStr", newEvent)
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventStr(context)}")
    }

    /**
     * Returns the trail without its final dash, so start-stop- becomes start-stop. An empty trail
     * gives an empty string, and a null context gives Unknown. Both report methods embed this text
     * in their error messages.
     */
    fun getVpnEventStr(context: Context?): String {
        if (context == null) {
            return "Unknown"
        }
        var eventStr = CommUtils.getString(context, "QyVpnEventStr") ?: ""
        if (eventStr.isNotBlank() && eventStr.endsWith("-")) {
            eventStr = eventStr.substring(0, eventStr.length - 1)
        }
        return eventStr
    }

    /**
     * Removes the stored trail so the next appendVpnEvent starts from an empty string.
     */
    override fun clearVpnEvent(context: Context?) {
        if (context == null) {
            return
        }
        CommUtils.remove(context, "QyVpnEventStr")
    }

    /**
     * Finalizes and posts the quality bean when acceleration stops. It returns early on a null
     * context, while a quality report is in flight, or when there is no bean. The close reason,
     * error code, error message and acct time are changed on the bean itself before it is
     * serialized. On success the bean is dropped; on failure only the message and time are put
     * back.
     */
    override fun reportQualityOnStop(context: Context?, curStopAccInfo: AcctEventListener.AcctStopReason, vararg args: Any?) {
        context ?: return
        if (qualityReportBusy) {
            return
        }
        val quality = qualityBean ?: return
        this.setQualityReportBusy(busy = true)
        // Only a user game switch, a user normal stop and an app-layer stop count as normal; any
        // other reason is reported as OFFLINE with code 2.
        val isNormalStop = (curStopAccInfo == AcctEventListener.AcctStopReason.UserSwitchGame||
                curStopAccInfo == AcctEventListener.AcctStopReason.UserNormalStop ||
                curStopAccInfo == AcctEventListener.AcctStopReason.AppLayerCallStop)
        quality.close_way?.code = if (isNormalStop)  1 else 2
        quality.close_way?.name = if (isNormalStop) "NORMAL" else "OFFLINE"
        // An error code left by setSoLayerError is kept, while a null or negative one becomes 0
        // for a normal stop or -1 otherwise. For example, null with UserNormalStop gives 0, and 12
        // stays 12.
        if ((quality.error_detail?.error_code ?: -1) < 0) {
            quality.error_detail?.error_code = if (isNormalStop) 0 else -1
        }
        // Saved so onFailure can undo the suffix appended next, which holds the event trail and,
        // in parentheses, the stop reason.
        val prevErrorMsg = quality.error_detail?.error_msg
        quality.error_detail?.error_msg += "[${getVpnEventStr(context = context)}($curStopAccInfo)]"
        val acctTimeMillisecond = quality.acct_time?.acct_time_millisecond
        // The start time is rewritten in place and put back if the report fails; with no
        // QyAccelerator instance the field becomes null.
        if (acctTimeMillisecond != null) {
            // turns the start time into the elapsed acceleration time
            quality.acct_time?.acct_time_millisecond =
                QyAccelerator.getInstanceOrNull()?.let { it.curSyncDateTimeMill() - acctTimeMillisecond.toLong() }
        }
        // The bean is serialized after all edits and sent as a raw POST under the key json, with
        // the user token as Login-Credential, or an empty token when there is no instance.
        val reportBean = JsonUtils.toJson(quality, null)
        val contents = mapOf("json" to reportBean)
        val reportUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport +
                "/api/data_report/v1/client/game_acct_quality"
        QyReqRequester.getInstance().execReqApiRequest(
            apiUrl = reportUrl,
            method = QyReqRequester.RequestMode.PostByRaw,
            params = contents,
            headers = mapOf("Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
            loading = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(msg: String?, result: Any?, extra: Any?) {
                    AccManager.getInstance().logDebug("=======>加速质量上报成功")
                    // The identity check stops this older response from clearing a bean built by a
                    // later initQualityBean.
                    if (qualityBean === quality) setQualityBean(bean = null)
                    setQualityReportBusy(busy = false)
                }

                override fun onFailure(msg: String?, code: Int, extra: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速质量上报失败!($code)$msg")
                    // Restores the message and start time, so a retry converts the start time
                    // again instead of subtracting from an elapsed value.
                    quality.error_detail?.error_msg = prevErrorMsg
                    quality.acct_time?.acct_time_millisecond = acctTimeMillisecond
                    setQualityReportBusy(busy = false)
                    return false
                }
            }
        )
    }

    /**
     * Finalizes and posts the attempt bean, with the same busy guard, early returns and
     * serialization as reportQualityOnStop. On failure it restores the error message, try time and
     * geoip fields.
     */
    override fun reportAttempt(
        context: Context?,
        solayerErrcode: Int?,
        solayerErrMsg: String?,
        isSystemStop: Boolean?,
        networkError: Boolean?,
        vararg extras: Any?,
    ) {
        context ?: return
        if (attemptReportBusy) {
            return
        }
        val attempt = attemptBean ?: return
        this.setAttemptReportBusy(busy = true)
        val prevAttemptErrorMsg = attempt.error_detail?.error_msg
        attempt.error_detail?.let {
            // The incoming code replaces only a null or negative stored one, so an earlier
            // positive code from setSoLayerError wins.
            if ((it.error_code ?: -1) < 0) {
                it.error_code = solayerErrcode
            }
            // A system stop appends a fixed resource string. Otherwise the suffix carries the
            // message, the event trail and the code, for example [timeout(start-stop)(12)].
            it.error_msg += if (isSystemStop == true)
                context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
            else "[${solayerErrMsg}(${getVpnEventStr(context)})($solayerErrcode)]"
        }
        val tryTimeMillisecond = attempt.try_time?.try_time_millisecond
        if (tryTimeMillisecond != null) {
            // turns the start time into the elapsed attempt time
            attempt.try_time?.try_time_millisecond =
                QyAccelerator.getInstanceOrNull()?.let { it.curSyncDateTimeMill() - tryTimeMillisecond.toLong() }
        }
        // Saved before the geoip block rewrites them, so onFailure can put back the path and flag.
        val prevGeoFlag = attempt.geoip?.flag
        val prevGeoMd5 = attempt.geoip?.md5
        attempt.geoip?.let {
            // A non-blank md5 that names an existing file is swapped for that file's hash;
            // otherwise the geoip entry is reported as flag 0 with no md5.
            if (!it.md5.isNullOrBlank() && File(it.md5?:"").exists()) {
                it.md5 = FileHashManager.fileMd5(File(it.md5?:""))
            } else {
                it.flag = 0
                it.md5 = null
            }
        }
        // Success is 1 for error code 400 or a system stop, and 0 for anything else, including a
        // null code.
        attempt.is_success = if (solayerErrcode == 400 || isSystemStop == true) 1 else 0
        val reportBean = JsonUtils.toJson(attempt, null)
        val contents = mapOf("json" to reportBean)
        val reportUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport +
                "/api/data_report/v1/client/game_acct_try"
        QyReqRequester.getInstance().execReqApiRequest(
            apiUrl = reportUrl,
            method = QyReqRequester.RequestMode.PostByRaw,
            params = contents,
            headers = mapOf("Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
            loading = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(msg: String?, result: Any?, extra: Any?) {
                    AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                    // As in the quality report, a bean from a newer session is left in place.
                    if (attemptBean === attempt) setAttemptBean(bean = null)
                    setAttemptReportBusy(busy = false)
                }

                override fun onFailure(msg: String?, code: Int, extra: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速尝试上报失败!($code)$msg")
                    // Puts back the values from before the report, so a retry recomputes the
                    // elapsed time and hashes the geoip file again.
                    attempt.error_detail?.error_msg = prevAttemptErrorMsg
                    attempt.try_time?.try_time_millisecond = tryTimeMillisecond
                    attempt.geoip?.flag = prevGeoFlag
                    attempt.geoip?.md5 = prevGeoMd5
                    setAttemptReportBusy(busy = false)
                    return false
                }

            }
        )
    }

    /**
     * Uploads the SDK log only when isError is true and no upload is in flight. String extras are
     * first appended to the log file under the external cache dir. The file is then renamed to a
     * name built from the device id, synced time, group and errMsg, and sent with UploadByPost.
     * LogUploadCallback then deletes it and clears the flag. Exceptions are caught and printed.
     */
    override fun uploadLogFile(context: Context?, isError: Boolean, errCode: Int, errMsg: String?, group: String?, vararg extras: Any?) {
        context ?:return
        if (!isError) { return }
        try {
            if (logUploading) { return }
            val externalFilePath = context.externalCacheDir?.path + File.separator + QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFolder
            // The live log file, named from the config's logFileName plus .txt.
            val logFile = File(externalFilePath, "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFileName}.txt")
            // The upload name joins the device id, timestamp, cleaned group and cleaned errMsg
            // with underscores; a null part is formatted as the text null.
            val formatName = String.format("%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
                QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                fileNamePart(group), fileNamePart(errMsg), "20250908_183821")
            val fileToUpload = File(externalFilePath, formatName)
            // When there is no log file, nothing is uploaded and the flag stays clear.
            if (logFile.exists()) {
                logUploading = true
                // Non-String extras are skipped, and each String becomes one timestamped line at
                // the end of the log before the rename.
                extras?.toList()?.forEach {
                    if (it is String) {
                        appendLogLine(file = logFile, line = it)
                    }
                }
                // If the rename fails the upload is skipped and the flag cleared.
                if (!logFile.renameTo(fileToUpload)) {
                    logUploading = false
                    return
                }
                val uploadUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase +
                        "/api/common_bll/v1/external/all_log/action/upload"
                // The renamed file's bytes are read before the call and posted with log_type basic
                // and encrypted 0 as fields.
                QyReqRequester.getInstance().execReqApiRequest(
                    apiUrl = uploadUrl,
                    method = QyReqRequester.RequestMode.UploadByPost,
                    params = hashMapOf(
                        "log_type" to "basic",
                        "encrypted" to "0"
                    ),
                    headers = mapOf(
                        "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                    ), fileName = fileToUpload.name,
                    fileData = FileBodies.readFileData(fileToUpload),
                    loading = false,
                    callback = LogUploadCallback(file = fileToUpload, reportManager = this))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Replaces backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe and
     * control characters with underscores, so a/b:c becomes a_b_c. Null stays null.
     */
    private fun fileNamePart(value: String?): String? =
        value?.replace(Regex("[\\\\/:*?\"<>|\\p{Cntrl}]"), "_")

    /**
     * Appends only to an existing file and only a non-blank line. The stream is opened in append
     * mode and closed in finally even if the write fails, and IO errors are printed rather than
     * thrown.
     */
    fun appendLogLine(file: File?, line: String?) {
        if (file?.exists() != true || line.isNullOrBlank()) {
            return
        }
        try {
            val output = FileOutputStream(file, true)
            try {
                val timeStr = QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
                // Each line is the synced time, a space, the text and a newline, encoded as UTF-8;
                // with no QyAccelerator instance the time prints as null.
                val logLine = String.format("%s %s\n", timeStr, line)
                val lineBytes = logLine.toByteArray(Charsets.UTF_8)
                output.write(lineBytes)
            } finally {
                output.close()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    override fun onStateEvent(context: Context?, origin: String?, errorCode: Int?, errorMsg: String?, vararg extras: Any?) {
        //Nothing To Do
    }

    /**
     * Handles three event kinds carried in o and returns null on every path. TLS success and
     * failure expect o to be a JSON string that is parsed into the matching type. A node change
     * expects an AdditionalNodeUploadInfo and posts a switch record at once. Any other event type,
     * or an o of the wrong type, does nothing.
     */
    override fun handleTlsEvent(o: Any?, eventType: AcctEventListener.AcctEventData?): Boolean? {
        if (eventType == AcctEventListener.AcctEventData.UseTlsSuccess) {
            if (o != null && o is String) {
                val tlsOk = JsonUtils.fromJson<QyAccMobileAttemptBean.TlsOk>(o as String, QyAccMobileAttemptBean.TlsOk::class.java)
                // A successful TLS record replaces any earlier one in both beans.
                tlsOk?.let {
                    attemptBean?.report_use_tls = it
                    qualityBean?.report_use_tls = it
                }
            }
        } else if (eventType == AcctEventListener.AcctEventData.UseTlsFailure) {
            if (o != null && o is String) {
                val tlsErr = JsonUtils.fromJson<QyAccMobileAttemptBean.TlsErr>(o as String, QyAccMobileAttemptBean.TlsErr::class.java)
                tlsErr?.let {
                    // Failure records accumulate; for each bean, a missing or empty list is
                    // replaced with a new one before the record is added.
                    if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                        attemptBean?.report_use_tls_failed = ArrayList()
                    }
                    attemptBean?.report_use_tls_failed?.add(it)
                    if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                        qualityBean?.report_use_tls_failed = ArrayList()
                    }
                    qualityBean?.report_use_tls_failed?.add(it)
                }
            }
        } else if (eventType == AcctEventListener.AcctEventData.Cn2NodeChange) {
            if (o != null && o is AdditionalNodeUploadInfo) {
                // Builds an object with group_id, client_type and cn2_ip_switch, where
                // cn2_ip_switch maps the type's typeVal to the node address.
                val data = JSONObject()
                val serverTypeToIpAddress = JSONObject()
                (o as AdditionalNodeUploadInfo).type.let {
                    // Only the Cn2, Cn2Download and Hap type names add an entry, and only when
                    // their typeVal is non-null. Other types leave cn2_ip_switch empty, but the
                    // report is still sent.
                    when (it) {
                        AdditionalNodeUploadInfo.Type.Cn2.typeName -> {
                            AdditionalNodeUploadInfo.Type.Cn2.typeVal?.let { type ->
                                serverTypeToIpAddress.put(type, (o as AdditionalNodeUploadInfo).address)
                            }
                        }
                        AdditionalNodeUploadInfo.Type.Cn2Download.typeName -> {
                            AdditionalNodeUploadInfo.Type.Cn2Download.typeVal?.let { type ->
                                serverTypeToIpAddress.put(type, (o as AdditionalNodeUploadInfo).address)
                            }
                        }
                        AdditionalNodeUploadInfo.Type.Hap.typeName -> {
                            AdditionalNodeUploadInfo.Type.Hap.typeVal?.let { type ->
                                serverTypeToIpAddress.put(type, (o as AdditionalNodeUploadInfo).address)
                            }
                        }
                        else -> {
                            //Do Nothing
                        }
                    }
                }
                data.put("group_id", sessionId)
                data.put("client_type", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType)
                data.put("cn2_ip_switch", serverTypeToIpAddress)
                val reportUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport +
                        "/api/data_report/v1/client/cncn_switch"
                // Sent without a callback, so its result isn't observed and no busy flag guards
                // it.
                QyReqRequester.getInstance().execReqApiRequest(
                    apiUrl = reportUrl,
                    method = QyReqRequester.RequestMode.PostByRaw,
                    params = mapOf("json" to data.toString()),
                    headers = mapOf(
                        "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                    ),
                    loading = false
                )
            }
        }
        return null
    }

    override fun onIpList(ipList: List<String>?) {
        //Nothing To Do
    }

    /**
     * Returns the current id, which is null before generateSessionId or after reset(false).
     */
    override fun getSessionId(): String? {
        return sessionId
    }

    override fun onDeviceInfo(data: String?) {
        //Nothing To Do
    }

    override fun onNodesReceived(zone: String?, cn2Nodes: ArrayList<QyAcctNodeBean.Node>?, hapNodes: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        //Nothing To Do
    }

    override fun onUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        //Nothing To Do
    }

    override fun onEvent(context: Context?, tag: String?, extraType: Int?, extraMsg: String?, vararg extras: Any?) {
        //Nothing To Do
    }

    override fun onStatusUpdate(speedMode: Int?, cn2AccStatus: Int?) {
        //Nothing To Do
    }

    override fun onLatencyReport(latencies: HashMap<String, Float>?) {
        //Nothing To Do
    }

}
