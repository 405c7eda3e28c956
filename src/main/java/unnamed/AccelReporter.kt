/*
 * Builds acceleration attempt and quality reports as mutable beans, fills them from event
 * callbacks while a session runs, then posts them as raw JSON and uploads the SDK log file as a
 * multipart body. A create call starts each report and stores a start timestamp. Setter callbacks
 * write node, mode, TLS, error and band details into whichever reports exist. The two report
 * methods turn the start stamp into an elapsed time, append the recorded VPN event chain to the
 * error message, and send. Per-report "uploading" flags block overlapping sends, and resetState
 * clears reports and flags together.
 */
package unnamed

import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccGiAppAttemptBean
import com.renvatec.qyvpn.bean.QyAccGiAppQualityBean
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import app.log.AccManager
import res.ResourceIds
import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import util.FileBodies
import app.log.FileHashManager

/**
 * Collects acceleration attempt and quality statistics and uploads them, together with the SDK log file.
 */
class AccelReporter : AcctEventListener {
    /**
     * Each of the three uploading flags is set just before its request and cleared in both
     * callbacks, so at most one request of that kind is in flight; a call made meanwhile returns
     * without sending.
     */
    private var
        logUploading = false
    private var
        tryUploading = false
    private var
        qualityUploading = false
    /**
     * The prepared flags mark that one-time conversions (elapsed time, message suffix, geoip hash)
     * were already applied to the current report, so a resend after a failed upload does not apply
     * them twice. The create methods reset them.
     */
    private var
        attemptPrepared = false
    private var
        qualityPrepared = false
    /**
     * Copied into each report bean when it is created, so a later regenerateSessionId does not
     * change reports that already exist.
     */
    private var
        sessionId: String? = null
    private var
        attemptReport: QyAccGiAppAttemptBean? = null
    private var
        qualityReport: QyAccGiAppQualityBean? = null


    /**
     * Returns at once without a context, with a send already in flight, or when no report was
     * created or the last one was already sent.
     */
    override fun reportAttemptResult(
        context: Context?
        , code: Int?
        , msg: String?
        , othersIgnore: Boolean?
        , isFirsTry: Boolean?
        , vararg extraObj: Any
    ) {
        if (null == context || tryUploading)
            return
        if (null == attemptReport)
            return
        tryUploading = true
        // error_code is filled from the code argument only when it is null or negative, so a
        // positive code set earlier, for example by onSoLayerError, is kept.
        attemptReport!!.let { _atp ->
            _atp.error_detail?.let { detail ->
                if ((detail.error_code ?: -1) < 0) {
                    detail.error_code = code
                }
            }
            if (!attemptPrepared) _atp.error_detail?.let {
                it.error_msg = it.error_msg +
                        if (othersIgnore == true) context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
                        else "[$msg(${getLastVpnEvent(context)})($code)]"
            }
            // try_time_millisecond holds the start stamp from createAttemptReport; subtracting it
            // from the current synced time turns it into a duration, e.g. start 1000 and now 4500
            // gives 3500. It becomes null if no accelerator instance exists.
            if (!attemptPrepared) _atp.try_time?.let {
                it.try_time_millisecond?.let { time ->
                    it.try_time_millisecond =
                        QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(time)
                }
            }
            if (!attemptPrepared) _atp.geoip?.let { geoip ->
                // the md5 field holds the path of the geoip file until it is replaced by the file's hash
                val nn = geoip.md5
                if (!nn.isNullOrBlank() && File(nn).exists()) {
                    val file = File(nn)
                    val md5 = FileHashManager.getFileMd5(file)
                    geoip.md5 = md5
                } else {
                    // With no usable file path, flag 0 and a null md5 are reported instead.
                    geoip.flag = 0
                    geoip.md5 = null
                }
            }
            attemptPrepared = true
            // Recomputed on every call, not guarded by attemptPrepared: code 400 or an
            // othersIgnore of true counts as success (1), anything else, including a null code, as
            // failure (0).
            _atp.is_success =
                if ((code != null && code == 400) || othersIgnore == true) 1 else 0
        }
        // Kept so onSuccess only clears the report that was actually sent, not a new one created
        // by createAttemptReport while the request was in flight.
        val sentAttempt = attemptReport
        val json = JsonUtils.toJson(attemptReport, null)
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_try",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf("json" to json),
            mapOf("Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null, object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, dstView: Any?): Boolean {
                    AccManager.getInstance().logDebug(
                        "=======>加速尝试上报失败!($code)" + msg
                    )
                    // Returning false after clearing the flag leaves the prepared report in place,
                    // so the next call sends it again.
                    tryUploading = false
                    return false
                }

                override fun onSuccess(
                    msg: String?,
                    result: Any?,
                    dstView: Any?
                ) {
                    AccManager.getInstance().logDebug(
                        "=======>加速尝试上报成功"
                    )
                    // Clearing the report on success means a repeat call returns early at the null
                    // check, so each attempt is sent once. On failure the report is kept; a retry
                    // appends to the message again.
                    if (attemptReport === sentAttempt) attemptReport = null
                    tryUploading = false
                }

            })
    }

    override fun reportAccQuality(
        context: Context?,
        curStopAccInfo: AcctStopReason,
        vararg extraObj: Any
    ) {
        // The uploading check comes before the null check, so a call during an upload returns
        // without touching the report.
        if (null == context || qualityUploading)
            return
        // These three stop reasons count as a normal close (code 1, "NORMAL"); every other reason
        // is an offline close (code 2, "OFFLINE").
        val normalOrOffLine =
            curStopAccInfo == AcctStopReason.UserSwitchGame
                    || curStopAccInfo == AcctStopReason.UserNormalStop
                    || curStopAccInfo == AcctStopReason.AppLayerCallStop
        if (null == qualityReport)
            return
        qualityUploading = true
        qualityReport!!.let {
            it.close_way?.let { closeWay ->
                closeWay.code = if (normalOrOffLine) 1 else 2
            }
            it.close_way?.let { closeWay ->
                closeWay.name = if (normalOrOffLine) "NORMAL" else "OFFLINE"
            }
            // A null or negative error_code becomes 0 for a normal stop or -1 otherwise; since -1
            // is still negative, a later call may replace it.
            it.error_detail?.let { detail ->
                if ((detail.error_code ?: -1) < 0) {
                    detail.error_code = if (normalOrOffLine) 0 else -1
                }
            }
            // Appends the stored VPN event chain and the stop reason once, e.g.
            // "[connect-ready(UserNormalStop)]".
            if (!qualityPrepared) it.error_detail?.let { detail ->
                detail.error_msg = detail.error_msg +
                        "[${getLastVpnEvent(context)}($curStopAccInfo)]"
            }
            // Same start-stamp-to-duration conversion as the attempt report, applied once per
            // report.
            if (!qualityPrepared) it.acct_time?.let { at ->
                at.acct_time_millisecond?.let { aTime ->
                    at.acct_time_millisecond =
                        QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(aTime)
                }
            }
            qualityPrepared = true
        }
        val sentQuality = qualityReport
        val json = JsonUtils.toJson(qualityReport, null)
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_quality",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf("json" to json),
            mapOf("Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null, object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, dstView: Any?): Boolean {
                    AccManager.getInstance().logDebug(
                        "=======>加速质量上报失败!($code)" + msg
                    )
                    qualityUploading = false
                    return false
                }

                override fun onSuccess(
                    msg: String?,
                    result: Any?,
                    dstView: Any?
                ) {
                    AccManager.getInstance().logDebug(
                        "=======>加速质量上报成功"
                    )
                    // Identity check against the sent bean, for the same reason as in
                    // reportAttemptResult.
                    if (qualityReport === sentQuality) qualityReport = null
                    qualityUploading = false
                }

            })
    }

    /**
     * Appends one line of the form "<synced time> <text>" to an existing file; it does nothing
     * when the file is missing or the text is blank and never creates the file.
     */
    fun appendLogLine(lastLogInContext: File?, appendLine: String?) {
        if (null == lastLogInContext
            || !lastLogInContext.exists()
            || appendLine.isNullOrBlank()
        ) {
            return
        }
        var fileOut: FileOutputStream? = null
        try {
            fileOut = FileOutputStream(lastLogInContext, true)
            val dateStr =
                QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            // If no accelerator instance exists, dateStr is null and String.format writes the
            // literal "null" in its place.
            val log = String.format("%s %s\n", dateStr, appendLine)
            fileOut.write(log.toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fileOut?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Events build up as one persisted string, each followed by "-": appending "a" then "b" stores
     * "a-b-".
     */
    override fun appendVpnEvent(context: Context?, str: String) {
        if (null == context)
            return
        val eventStr = VpnEventStore.get(context, "QyVpnEventStr")
        VpnEventStore.put(context, "QyVpnEventStr", (eventStr ?: "") + str + "-")
        AccManager.getInstance().logDebug(
            "=======>Last VpnEventStr:${getLastVpnEvent(context)}"
        )
    }

    /**
     * Removes the whole chain, so getLastVpnEvent then returns an empty string.
     */
    override fun clearVpnEvents(context: Context?) {
        if (null == context)
            return
        VpnEventStore.remove(context, "QyVpnEventStr")
    }

    /**
     * Runs only when isUseLogOld is true and no log upload is in flight; any exception thrown
     * while preparing or starting the upload is caught and printed.
     */
    override fun uploadLogs(
        context: Context?,
        isUseLogOld: Boolean,
        isZipFileEmpty: Int,
        zipReason: String?,
        ossFileUrl: String?,
        vararg extraObj: Any
    ) {
        if (null == context || !isUseLogOld)
            return
        try {
            if (logUploading)
                return
            // The log lives at <external cache dir>/<logFolder>/<logFileName>.txt; if the config
            // is missing, the folder and name parts become "null".
            val logFolderInContext =
                context.externalCacheDir.toString() + File.separator + "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFolder}"
            var lastLogInContext = File(
                logFolderInContext,
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFileName}.txt"
            )
            // The upload name joins device uuid, synced time, the OSS path with "/" turned into
            // "_", the zip reason and a fixed build tag, ending in "_vpn_sdk_log.txt".
            var reNewLastLogInContext =
                File(
                    logFolderInContext,
                    "${
                        String.format(
                            "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                            QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
                            QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                            ossFileUrl?.replace('/', '_'),
                            zipReason,
                            "20250908_183821"
                        )
                    }"
                )
            // Without a current log file nothing is uploaded and the flag stays false.
            if (lastLogInContext.exists()) {
                logUploading = true
                // Only String extras are appended to the log, one timestamped line each, before
                // the file is renamed.
                extraObj.forEach {
                    if (it is String) {
                        appendLogLine(lastLogInContext, it)
                    }
                }
                // Afterwards the live log name is free, so new logging starts in a fresh file. If
                // the rename fails the upload is skipped and the flag cleared.
                if (!lastLogInContext.renameTo(reNewLastLogInContext)) {
                    logUploading = false
                    return
                }
                QyReqRequester.getInstance().execReqApiRequest(
                    "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/all_log/action/upload",
                    QyReqRequester.RequestMode.UploadByPost,
                    hashMapOf(
                        "log_type" to "basic",
                        "encrypted" to "0"
                    ),
                    mapOf("Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
                    null,
                    reNewLastLogInContext.name,
                    FileBodies.createBody(reNewLastLogInContext),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null, object : QyReqRequesterAllCallback {
                        override fun onFailure(msg: String?, code: Int, dstView: Any?): Boolean {
                            AccManager.getInstance().logDebug(
                                "=======>加速日志上报失败!($code)" + msg
                            )
                            try {
                                // After a failed upload the renamed file is kept unless it exceeds
                                // 8 MiB (8 * 1024 * 1024 = 8388608 bytes), so leftover logs are
                                // bounded in size; it is not renamed back.
                                if (reNewLastLogInContext.length() > 8 * 1024 * 1024) {
                                    reNewLastLogInContext.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                            return false
                        }

                        override fun onSuccess(
                            msg: String?,
                            result: Any?,
                            dstView: Any?
                        ) {
                            AccManager.getInstance().logDebug(
                                "=======>加速日志上报成功"
                            )
                            try {
                                // The uploaded copy is deleted on success; the new live log has
                                // already started under the original name.
                                reNewLastLogInContext.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the whole stored chain, not only the newest event, without its trailing "-": "a-b-"
     * gives "a-b". With no context it returns "Unknown"; with nothing stored, "".
     */
    fun getLastVpnEvent(context: Context?): String {
        if (null == context)
            return "Unknown"
        var eventStr = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        if (eventStr.isNotBlank() && eventStr.endsWith("-"))
            eventStr = eventStr.substring(0, eventStr.length - 1)
        return eventStr
    }

    /**
     * Must run before the setters and reportAttemptResult, which all skip their work while
     * attemptReport is null. It replaces any earlier report and resets attemptPrepared. The
     * TryTime field holds the current synced time as a start stamp.
     */
    override fun createAttemptReport(
        context: Context?,
        speedMode: Int?,
        gameName: String?,
        gameId: Int?,
        gameRegion: String?
    ) {
        attemptPrepared = false
        attemptReport = QyAccGiAppAttemptBean(
            QyAccGiAppAttemptBean.TryTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            AccManager.getInstance().getDeviceId(context),
            sessionId,
            speedMode,
            gameId,
            gameRegion,
            QyAccGiAppAttemptBean.ClientToFrontNode(),
            QyAccGiAppAttemptBean.ErrorDetail(),
            QyAccGiAppAttemptBean.SpeedMode(),
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Quality counterpart of createAttemptReport; QualityTime likewise holds a start stamp that
     * reportAccQuality later converts.
     */
    override fun createQualityReport(
        context: Context?,
        speedMode: Int?,
        gameName: String?,
        gameId: Int?,
        gameRegion: String?
    ) {
        qualityPrepared = false
        qualityReport = QyAccGiAppQualityBean(
            QyAccGiAppQualityBean.QualityTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            AccManager.getInstance().getDeviceId(context),
            sessionId,
            speedMode,
            gameId,
            gameRegion,
            QyAccGiAppQualityBean.ClientToFrontNode(),
            QyAccGiAppQualityBean.CloseWay(),
            QyAccGiAppQualityBean.ErrorDetail(),
            QyAccGiAppQualityBean.SpeedMode(),
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Adds a non-null detection result and counts a switch each time, even when the result is
     * null.
     */
    override fun addNetLinkResult(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        if (null != result)
            qualityReport?.dual_channel_acct_result?.netLinkDetectionResult?.add(result)
        qualityReport?.dual_channel_acct_result?.switch_times = qualityReport?.dual_channel_acct_result?.switch_times?.plus(
            1
        )!!
    }

    /**
     * Drops both reports and clears all three uploading flags, so callbacks of requests still in
     * flight no longer match a current report. The session id stays null unless clearSession is
     * true, in which case a fresh random UUID replaces it.
     */
    override fun resetState(clearSession: Boolean, clearAllSessionList: Boolean?) {
        sessionId = null
        attemptReport = null
        qualityReport = null
        tryUploading = false
        qualityUploading = false
        logUploading = false
        if (clearSession) {
            regenerateSessionId()
        }
    }

    fun regenerateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    override fun onAdditionalNodeInfo(info: AdditionalNodeUploadInfo?) {
    }

    override fun onAdditionalSessions(list: List<AdditionalSessionInfo.SessionInfo>?) {
    }


    /**
     * The payload must be a JSON string. A success result overwrites the single TLS field in both
     * reports; a failure result is appended to each report's failure list. Always returns null.
     */
    override fun onTlsResult(any: Any?, state: AcctEventData?): Boolean? {
        when (state) {
            AcctEventData.UseTlsSuccess -> {
                if (null != any && any is String) {
                    val short = JsonUtils.fromJson(any, QyAccMobileAttemptBean.TlsOk::class.java)
                    if (null != short) {
                        attemptReport?.report_use_tls = short
                        qualityReport?.report_use_tls = short
                    }
                }
            }
            AcctEventData.UseTlsFailure -> {
                if (null != any && any is String) {
                    val short = JsonUtils.fromJson(any, QyAccMobileAttemptBean.TlsErr::class.java)
                    if (null != short) {
                        var errList = attemptReport?.report_use_tls_failed
                        // A null or empty list is replaced by a new ArrayList before the add, then
                        // read back so the add goes to the list now stored in the bean.
                        if (errList.isNullOrEmpty()) {
                            attemptReport?.report_use_tls_failed = ArrayList()
                        }
                        errList = attemptReport?.report_use_tls_failed
                        errList?.add(short)
                        errList = qualityReport?.report_use_tls_failed
                        if (errList.isNullOrEmpty()) {
                            qualityReport?.report_use_tls_failed = ArrayList()
                        }
                        errList = qualityReport?.report_use_tls_failed
                        errList?.add(short)
                    }
                }
            }
            else -> {
            }
        }
        return null
    }

    override fun onNodeList(moduleName: String?, frontNodeList: ArrayList<QyAcctNodeBean.Node>?, relayNodeList: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    override fun onIpList(ipList: List<String>?) {
    }

    override fun onSpeedMap(actNodeMap: HashMap<String, Float>?) {
    }

    /**
     * Compares the value with the TeldaRex service flag and writes the same name and code into
     * both reports.
     */
    override fun setNodeMode(value: String?) {
        if (null != value) {
            val isTeldaRex = value == QyAccelerator.AccMode.TeldaRex.serviceFlag
            AccManager.getInstance().logDebug(
                "============>setQyAcctStatisticsNodeMode modeName:$value isTeldaRex:$isTeldaRex"
            )
            attemptReport?.speed_mode?.let {
                // Every mode other than TeldaRex is reported as "qy-vpn-udp" with code 3; TeldaRex
                // gets code 4.
                it.mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isTeldaRex) 4 else 3
            }
            qualityReport?.speed_mode?.let {
                it.mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isTeldaRex) 4 else 3

            }
        }
    }

    /**
     * Only the attempt report records these addresses; each one is written only when non-null.
     */
    override fun setCn2Ips(cn2Ip: String?, cn2Ip2: String?) {
        if (null != cn2Ip) {
            attemptReport?.client_to_frontnode?.cn2_ip = cn2Ip
        }
        if (null != cn2Ip2) {
            attemptReport?.client_to_frontnode?.cn2_download_ip = cn2Ip2
        }
    }

    override fun onUserInfo(user: QyUserInfoBean.QyUserInfoEntity?) {
    }

    /**
     * Only f5Ip is stored, as the front node ip of both reports; the port, fixed ip and probe
     * start are ignored.
     */
    override fun setClientIp(f5Ip: String?, f5Port: Int?, fixIp: String?, probeStart: Float?) {
        if (null != f5Ip) {
            attemptReport?.client_to_frontnode?.ip = f5Ip
            qualityReport?.client_to_frontnode?.ip = f5Ip
        }
    }

    /**
     * Fills the attempt report's band section field by field; null arguments leave the existing
     * values untouched.
     */
    override fun setCn2Band(uplink: Int?, upband: Float?, downlink: Int?, downband: Float?) {
        if (null != uplink) {
            attemptReport?.cn2_band?.is_loadtransit = uplink
        }
        if (null != upband) {
            attemptReport?.cn2_band?.loadband = upband
        }
        if (null != downlink) {
            attemptReport?.cn2_band?.is_downtransit = downlink
        }
        if (null != downband) {
            attemptReport?.cn2_band?.downband = downband
        }
    }

    override fun onCodePair(rc: Int?, ltc: Int?) {
    }

    override fun onPlainMessage(msg: String?) {

    }

    override fun onEventExtra(context: Context?, gameFileName: String?, gameId: Int?, gameRegion: String?, vararg extraObj: Any) {
    }

    override fun onEventExtraLog(context: Context?, gameFileName: String?, gameId: Int?, gameRegion: String?, vararg extraObj: Any) {
    }

    override fun setApiCode(apiCode: Int?) {
        if (null != apiCode) {
            attemptReport?.error_detail?.api_code = apiCode
        }
    }

    /**
     * The md5 field set here is read as a file path by reportAttemptResult and replaced with that
     * file's hash there.
     */
    override fun setGeoIp(rc: Int?, md5Ip: String?) {
        attemptReport?.geoip?.let {
            it.flag = rc
            it.md5 = md5Ip
        }
    }

    /**
     * Only positive codes are recorded, and they overwrite the code and message in both reports.
     * Because the stored code is then positive, reportAttemptResult keeps it instead of its own
     * code argument. A blank message is replaced, e.g. code 7 gives "SoLayerErrMsgEmpty(7)".
     */
    override fun onSoLayerError(errCode: Int?, errMsg: String?) {
        if (null != errCode && errCode > 0) {
            val dispErrMsg = if (errMsg.isNullOrBlank()) "SoLayerErrMsgEmpty($errCode)" else errMsg
            attemptReport?.error_detail?.let {
                it.error_code = errCode
                it.error_msg = dispErrMsg
            }
            qualityReport?.error_detail?.let {
                it.error_code = errCode
                it.error_msg = dispErrMsg
            }
        }
    }

}
