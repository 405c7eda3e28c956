/*
 * Collects per-session acceleration statistics from event callbacks and posts them to report
 * endpoints, and also uploads the SDK log file on request. onAttemptStart and onQualityStart build
 * fresh attempt and quality beans. Later callbacks for node mode, front node IP, SO-layer errors
 * and link detection fill those beans in. onAttemptEnd and onAccStopped finalize each bean, strip
 * some JSON keys and post it. VPN events build up as a dash-joined string in VpnEventStore and are
 * appended to error messages, and onReset clears all state and can create a new session id.
 */
package unnamed

import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.QyAccelerator.AccMode.TeldaRex
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import res.ResourceIds.Strings

/**
 * One instance carries state across a session. The end callbacks do nothing unless the matching
 * start callback has already created their report bean.
 */
class AcctStatisticsReporter: AcctCallbacks.AcctEventListener{

    /**
     * Busy flags for the three upload kinds. Each is set before its request starts and cleared in
     * both the success and failure callbacks, and by onReset. While a flag is set, a new call of
     * that kind is ignored rather than queued.
     */
    private var _logUploading = false
    private var _tryUploading = false
    private var _qualityUploading = false
    /**
     * Copied into each bean when it is built, so beans created after onReset(false) and before
     * resetSessionId carry a null session id.
     */
    private var sessionId: String? = null
    private var attemptReport: QyAccForeignAttemptBean? = null
    private var qualityReport: QyAccForeignQualityBean? = null
    /**
     * Synced clock time in milliseconds taken in onAttemptStart, or 0 with no accelerator
     * instance; onAttemptEnd subtracts it to get the try duration.
     */
    private var tryStartTime: Long = 0

    /**
     * Acts only when success is true, a context is given and no log upload is running. It appends
     * the String args, renames the current log to a descriptive name, and posts it as a multipart
     * upload.
     */
    override fun onLogUpload(
        context: Context?,
        success: Boolean,
        retryCount: Int,
        localPath: String?,
        errorMsg: String?,
        vararg args: Any?
    ) {
        if (context != null && success) {
            try {
                if (!_logUploading) {
                    // When the cache dir or accelerator instance is null, StringBuilder.append
                    // inserts the text "null" into the path.
                    val logFileDir = StringBuilder()
                        .append(context.externalCacheDir?.path)
                        .append(File.separator)
                        .append(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFolder)
                        .toString()
                    val currentLog = File(
                        logFileDir,
                        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFileName}.txt"
                    )
                    // Joins device uuid, timestamp, errorMsg and localPath with underscores,
                    // followed by the fixed suffix. For example, uuid "abc", errorMsg "crash" and
                    // localPath "main" give "abc_<time>_crash_main_v…_vpn_sdk_log.txt".
                    val targetNameWithTime = String.format(
                        "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                        QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
                        QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                        errorMsg,
                        localPath,
                        "20250908_183821"
                    )
                    val targetLog = File(logFileDir, targetNameWithTime)

                    // If the current log does not exist, nothing is uploaded and the busy flag
                    // stays false, so a later call can try again.
                    if (currentLog.exists()) {
                        _logUploading = true
                        // Each String entry becomes its own timestamped line through appendLog,
                        // and entries of other types are skipped.
                        if (args.isNotEmpty()) {
                            for (a in args) {
                                if (a is String) {
                                    appendLog(currentLog, a)
                                }
                            }
                        }
                        // The args strings are appended before the rename so they end up inside
                        // the uploaded file. If the rename fails, the current log is uploaded
                        // under the target name instead.
                        val uploadLog = if (currentLog.renameTo(targetLog)) targetLog else currentLog

                        // The form fields mark the log as basic and unencrypted. The
                        // Login-Credential header carries the user token, or an empty string when
                        // there is none.
                        QyReqRequester.getInstance().execReqApiRequest(
                            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/all_log/action/upload",
                            QyReqRequester.RequestMode.UploadByPost,
                            kotlin.collections.hashMapOf(
                                LogHooks.Pair("log_type", "basic"),
                                LogHooks.Pair("encrypted", "0")
                            ),
                            kotlin.collections.mapOf(
                                LogHooks.Pair("Login-Credential", "${QyAccelerator.getInstanceOrNull()?.qyUserToken ?: ""}")
                            ),
                            null, targetLog.name, FileUtils.FileBodies.createBody(uploadLog),
                            null, null, null,
                            null, null, null,
                            false,
                            null, null,
                            object : QyReqRequesterAllCallback {
                                override fun onSuccess(
                                    apiName: String?,
                                    requestParams: Any?,
                                    result: Any?
                                ) {
                                    AccManager.getInstance().logDebug("=======>加速日志上报成功")
                                    try {
                                        uploadLog.delete()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // Clearing the flag inside the callback lets the next
                                    // onLogUpload start a new upload only after this one has
                                    // finished.
                                    _logUploading = false

                                }

                                override fun onFailure(
                                    apiName: String?,
                                    errorCode: Int,
                                    requestParams: Any?
                                ): Boolean {
                                    AccManager.getInstance()
                                        .logDebug("=======>" + "加速日志上报失败!(" + errorCode + ")" + apiName)
                                    try {
                                        // After a failed upload, the uploaded file is kept for a
                                        // later attempt unless it exceeds 8 MiB (8 * 1024 * 1024 =
                                        // 8388608 bytes). Beyond that size it is deleted so it
                                        // cannot grow without bound.
                                        if (uploadLog.length() > 8 * 1024 * 1024) {
                                            uploadLog.delete()
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    _logUploading = false
                                    return false
                                }
                            }
                        )
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Finalizes attemptReport and posts it. It needs a context, an existing report and no attempt
     * upload already in flight.
     */
    override fun onAttemptEnd(
        context: Context?,
        errCode: Int?,
        errMsg: String?,
        auth: Boolean?,
        vpn: Boolean?,
        vararg args: Any?
    ) {
        if (context != null && !_tryUploading && attemptReport != null) {
            _tryUploading = true
            // A missing code counts as -1. Only a code below zero is replaced by errCode, so a
            // code of 0 or above set earlier, for example 7 from onSoLayerError, is kept even when
            // errCode is 400.
            if ((attemptReport?.error_detail?.error_code ?: -1) < 0) {
                attemptReport?.error_detail?.error_code = errCode
            }
            // Appends to the existing message. When auth is true it adds the localized supplement
            // string; otherwise it adds "[errMsg(events)(errCode)]", for example
            // "[timeout(connect-auth)(5)]".
            attemptReport?.error_detail?.error_msg = attemptReport?.error_detail?.error_msg+(if(auth == true) context.getString(Strings.msg_stop_acc_supplement)
                                    else "[$errMsg(${getLastVpnEvent(context)})($errCode)]")
            // Duration is now minus tryStartTime; for example, a start of 1000 and a now of 4500
            // give 3500 ms.
            attemptReport?.try_time?.try_time_millisecond = (QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L) - tryStartTime
            // The result is 1 when errCode is 400 or auth is true; any other code, including null,
            // gives 0.
            attemptReport?.is_success = if(errCode == 400 || auth == true) 1 else 0
            attemptReport?.acct_app?.code = 2
            attemptReport?.acct_app?.name = "content"

            // The first element of any ArrayList argument must be a Boolean. True selects the
            // automatic mode label and false the manual one.
            attemptReport?.run {
                if (args.isNotEmpty()) {
                    args.forEach {
                        if (it is ArrayList<*>) {
                            if (it.size > 0) {
                                speed_way?.way_name =
                                    if (it[0] as Boolean) "自动模式" else "手动模式"
                            }
                        }
                    }
                }
            }
            // Keeps the exact object being sent, so the success callback clears attemptReport only
            // if onAttemptStart has not replaced it meanwhile.
            val sentAttempt = attemptReport
            // The bean is serialized and reparsed so keys can be removed from the payload without
            // changing the bean. Here try_time.end_time and member_name are dropped before
            // posting.
            val json1 = JsonUtils.parseJsonObject(JsonUtils.toJson(attemptReport, null))
            if (json1?.has("try_time") == true) {
                val json = json1.optJSONObject("try_time")
                json?.remove("end_time")
            }
            if (json1?.has("member_name") == true) {
                json1.remove("member_name")
            }

            // Posts the trimmed JSON text under the "json" key as a raw body, with the user token
            // header.
            QyReqRequester.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/client/submit_try_acct",
                QyReqRequester.RequestMode.PostByRaw,
                mapOf(
                    LogHooks.Pair(
                        "json",
                        json1?.toString()
                    )
                ),
                mapOf(
                    LogHooks.Pair(
                        "Login-Credential",
                        "${QyAccelerator.getInstanceOrNull()?.qyUserToken ?: ""}"
                    )
                ),
                null, null, null,
                null, null, null,
                null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    override fun onSuccess(
                        apiName: String?,
                        requestParams: Any?,
                        result: Any?
                    ) {
                        AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                        // An identity comparison, not equals, so a newer attempt with equal
                        // content is never discarded.
                        if (attemptReport === sentAttempt) attemptReport = null
                        _tryUploading = false
                    }

                    override fun onFailure(
                        apiName: String?,
                        errorCode: Int,
                        requestParams: Any?
                    ): Boolean {
                        AccManager.getInstance().logDebug("=======>" + "加速尝试上报失败!($errorCode)$apiName")
                        // After a failure the report is kept. A later onAttemptEnd can resend it,
                        // adding another suffix to error_msg.
                        _tryUploading = false
                        return false

                    }
                })
        }
    }


    /**
     * Only positive codes are recorded, and they overwrite code and message in both reports.
     * Because the code is positive, the end callbacks keep it. A blank message becomes, for code
     * 12, "SoLayerErrMsgEmpty(12)".
     */
    override fun onSoLayerError(errCode: Int?, errMsg: String?) {
        var errMsg1 = errMsg
        if(errCode != null && errCode > 0) {
            if (errMsg1.isNullOrBlank()) {
                errMsg1 = "SoLayerErrMsgEmpty($errCode)"
            }
            attemptReport?.error_detail?.error_code = errCode
            attemptReport?.error_detail?.error_msg = errMsg1
            qualityReport?.error_detail?.error_code = errCode
            qualityReport?.error_detail?.error_msg = errMsg1
        }
    }

    /**
     * After removal, getLastVpnEvent returns an empty string until onVpnEvent stores new events.
     */
    override fun clearVpnEventStr(context: Context?) {
        if(context != null) {
            VpnEventStore.remove(context, "QyVpnEventStr")
        }
    }

    /**
     * A null result still counts as a switch. For example, two calls with one null result give
     * switch_times 2 and one list entry. onAccStopped drops this whole block from the posted JSON.
     */
    override fun onNetLinkDetected(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        if(result != null){
            qualityReport?.dual_channel_acct_result?.netLinkDetectionResult?.add(result)
        }
        qualityReport?.dual_channel_acct_result?.run {
            switch_times = (qualityReport?.dual_channel_acct_result?.switch_times ?: 0) + 1
        }
    }

    override fun onStatus(name: String?, value: String?) {

    }

    /**
     * Finalizes qualityReport and posts it. It needs a context, an existing report and no quality
     * upload already in flight.
     */
    override fun onAccStopped(
        context: Context?,
        reason: AcctStopReason,
        vararg args: Any?
    ) {
        if (context != null && !_qualityUploading && qualityReport != null) {
            _qualityUploading = true
            // Exactly these three reasons count as a normal stop, giving close_way 1 "NORMAL";
            // every other reason gives 2 "OFFLINE".
            val isNormalStop = reason == AcctStopReason.UserSwitchGame ||
                    reason == AcctStopReason.UserNormalStop ||
                    reason == AcctStopReason.AppLayerCallStop
            qualityReport?.close_way?.code = if(isNormalStop) 1 else 2
            qualityReport?.close_way?.name = if(isNormalStop) "NORMAL" else "OFFLINE"

            // A default code is set only when none was recorded: 0 for a normal stop and -1
            // otherwise.
            if ((qualityReport?.error_detail?.error_code ?: -1) < 0) {
                qualityReport?.error_detail?.error_code = if (isNormalStop) 0 else -1
            }
            // The suffix has the form "[events(reason)]", for example
            // "[connect-auth(UserNormalStop)]".
            qualityReport?.error_detail?.error_msg = qualityReport?.error_detail?.error_msg +
                    "[${getLastVpnEvent(context)}($reason)]"
            qualityReport?.acct_time?.end_time =
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
            qualityReport?.acct_app?.code = 2
            qualityReport?.acct_app?.name = "content"
            // As in onAttemptEnd, element 0 sets the mode label. A second Boolean element sets
            // game_zone_rec to 1 or 0.
            qualityReport?.run {
                if (args.isNotEmpty()) {
                    args.forEach {
                        if (it is ArrayList<*>) {
                            if (it.size > 0) {
                                speed_way?.way_name =
                                    if (it[0] as Boolean) "自动模式" else "手动模式"
                            }
                            if (it.size > 1) {
                                game_zone_rec = if (it[1] as Boolean) 1 else 0
                            }
                        }
                    }
                }
            }

            // The delay and loss fields of client_to_frontnode are removed while its ip stays.
            // groupid, member_name, dual_channel_acct_result and client_to_frontnode_snap are
            // dropped entirely.
            val json2 = JsonUtils.parseJsonObject(JsonUtils.toJson(qualityReport, null))
            if (json2?.has("client_to_frontnode") == true) {
                val json = json2.optJSONObject("client_to_frontnode")
                json?.remove("delay")
                json?.remove("delay_fluctuations")
                json?.remove("pack_loss")

            }

            if (json2?.has("groupid") == true) {
                json2.remove("groupid")
            }
            if (json2?.has("member_name") == true) {
                json2.remove("member_name")
            }
            if (json2?.has("dual_channel_acct_result") == true) {
                json2.remove("dual_channel_acct_result")
            }
            if (json2?.has("client_to_frontnode_snap") == true) {
                json2.remove("client_to_frontnode_snap")
            }

            // run binds this@run to the report being sent, and the success callback compares
            // against it.
            qualityReport?.run {
                QyReqRequester.getInstance().execReqApiRequest(
                    "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/client/acct_quality",
                    QyReqRequester.RequestMode.PostByRaw,
                    mapOf(
                        LogHooks.Pair(
                            "json",
                            json2?.toString()
                        )
                    ),
                    mapOf(
                        LogHooks.Pair(
                            "Login-Credential",
                            "${QyAccelerator.getInstanceOrNull()?.qyUserToken ?: ""}"
                        )
                    ),
                    null, null, null,
                    null, null, null,
                    null, null, null,
                    false,
                    null, null,
                    object : QyReqRequesterAllCallback {
                        override fun onSuccess(
                            apiName: String?,
                            requestParams: Any?,
                            result: Any?
                        ) {
                            AccManager.getInstance().logDebug("=======>加速质量上报成功")
                            // qualityReport is cleared only if onQualityStart or onReset has not
                            // replaced it since the post began.
                            if (qualityReport === this@run) qualityReport = null
                            _qualityUploading = false
                        }

                        override fun onFailure(
                            apiName: String?,
                            errorCode: Int,
                            requestParams: Any?
                        ): Boolean {
                            AccManager.getInstance().logDebug("=======>" + "加速质量上报失败!(" + errorCode + ")" + apiName)
                            // After a failure the report stays, so a later stop can resend it with
                            // another suffix added to error_msg.
                            _qualityUploading = false
                            return false

                        }
                    })

            }
        }

    }

    /**
     * Creates a random UUID string. onReset calls it only when fresh is true.
     */
    fun resetSessionId() {
        this.sessionId = UUID.randomUUID().toString()
    }

    /**
     * Removes the trailing dash that onVpnEvent leaves: for example, "a-b-" becomes "a-b". It
     * returns "" when nothing is stored and "Unknown" when context is null.
     */
    fun getLastVpnEvent(context: Context?): String {
        var event = ""
        if (context != null) {
            event = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
            if (event.isNotBlank()) {
                if (event.endsWith("-")) {
                    event = event.substring(0, event.length - 1)
                }
            }
        } else {
            event = "Unknown"
        }
        return event
    }

    /**
     * Appends one line, "time msg", with a newline, encoded as UTF-8. It skips a null or absent
     * file and a blank message. IOExceptions are printed, and the stream is closed in finally.
     */
    fun appendLog(log: File?, msg: String?) {
        if (log != null && log.exists() && !msg.isNullOrBlank()) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(log, true)
                val logAppendStr = String.format(
                    "%s %s\n",
                    QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), msg
                )
                fos.write(logAppendStr.toByteArray(Charsets.UTF_8))
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                if (fos != null) {
                    try {
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onAccTag(tag: String?) {

    }

    /**
     * Each event is stored with a trailing dash, so "a" then "b" store "a-b-". The string keeps
     * growing until clearVpnEventStr removes it.
     */
    override fun onVpnEvent(context: Context?, event: String) {
        if(context == null)
            return
        VpnEventStore.put(context, "QyVpnEventStr", (VpnEventStore.get(context, "QyVpnEventStr") ?: "") + event + "-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:" + getLastVpnEvent(context))
    }

    /**
     * Replaces any previous quality report, even one not yet sent. Start and end time are both set
     * to now, and onAccStopped overwrites end_time later.
     */
    override fun onQualityStart(
        context: Context?,
        speedMode: Int?,
        speedModeName: String?,
        acctType: Int?,
        acctTypeName: String?
    ) {
        qualityReport = QyAccForeignQualityBean(
            QyAccForeignQualityBean.QualityTime(
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(),
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(),
                0L
            ),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId,
            speedMode,
            acctTypeName,
            QyAccForeignQualityBean.ClientToFrontnode(
                QyAccForeignQualityBean.ClientToFrontnode.Delay("ms", ""),
                "",
                0L,
                QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0L)
            ),
            QyAccForeignQualityBean.CloseWay(0),
            QyAccForeignQualityBean.ErrorDetail(),
            QyAccForeignQualityBean.SpeedMode(),
            QyAccForeignQualityBean.AcctApp(),
            QyAccForeignQualityBean.SpeedWayBean(0)
        )
    }

    /**
     * A null IP leaves both reports unchanged, and a non-null IP is written into whichever reports
     * exist.
     */
    override fun onFrontnodeIp(frontnodeIp: String?, port: Int?, endpoints: String?, delay: Float?) {
        if (frontnodeIp != null) {
            attemptReport?.client_to_frontnode = frontnodeIp
            qualityReport?.client_to_frontnode?.ip = frontnodeIp
        }
    }

    override fun currentSessionId(): String? {
        return sessionId
    }

    override fun onUserInfo(user: QyUserInfoBean.QyUserInfoEntity?) {

    }

    /**
     * Replaces any previous attempt report, even one not yet sent. client_to_frontnode starts
     * empty and is filled by onFrontnodeIp.
     */
    override fun onAttemptStart(
        context: Context?,
        speedMode: Int?,
        speedModeName: String?,
        acctType: Int?,
        acctTypeName: String?
    ) {
        attemptReport = QyAccForeignAttemptBean(
            QyAccForeignAttemptBean.TryTime(
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(),
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(),
                0L
            ),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId,
            speedMode,
            acctTypeName,
            "",
            QyAccForeignAttemptBean.ErrorDetail(),
            QyAccForeignAttemptBean.SpeedMode(),
            QyAccForeignAttemptBean.AcctApp(),
            QyAccForeignAttemptBean.SpeedWayBean(0)
        )
        // This clock read is separate from the ones in the bean, so it can differ slightly from
        // the bean's start time.
        tryStartTime = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L
    }

    override fun onSpeedSample(
        accType: Int?,
        remaining: Float?,
        speedMode: Int?,
        throughTheWallAcceleration: Float?
    ) {

    }

    override fun onSdkEvent(
        context: Context?,
        event: String?,
        errorCode: Int?,
        detailMsg: String?,
        vararg args: Any?
    ) {

    }

    override fun onSdkReport(
        context: Context?,
        event: String?,
        errorCode: Int?,
        detailMsg: String?,
        vararg args: Any?
    ) {

    }

    /**
     * A null name changes nothing. The debug line records whether the name matched the TeldaRex
     * flag.
     */
    override fun onNodeModeChanged(modeName: String?) {
        if(modeName != null) {
            AccManager.getInstance()
                .logDebug("============>setQyAcctStatisticsNodeMode modeName:" + modeName + " isTeldaRex:" + (modeName == TeldaRex.serviceFlag))
            attemptReport?.run {
                speed_mode?.run {
                    // Any mode name other than the TeldaRex flag maps to "qy-vpn-udp" with code 3.
                    // TeldaRex maps to code 4.
                    mode_name = if (modeName == TeldaRex.serviceFlag) TeldaRex.serviceFlag else "qy-vpn-udp"
                    mode_code = if (modeName == TeldaRex.serviceFlag) 4 else 3
                }
            }
            qualityReport?.run {
                speed_mode?.run {
                    mode_name = if (modeName == TeldaRex.serviceFlag) TeldaRex.serviceFlag else "qy-vpn-udp"
                    mode_code = if (modeName == TeldaRex.serviceFlag) 4 else 3
                }
            }
        }
    }

    override fun onErrorInfo(errorCode: Int?, errorMsg: String?) {

    }

    override fun onDomainList(domains: List<String>?) {

    }

    /**
     * Clears the session id, both reports and all busy flags. A new id is created only when fresh
     * is true; otherwise it stays null. An upload already running still finishes, but its identity
     * check then fails, so it cannot clear a newer report.
     */
    override fun onReset(fresh: Boolean, refreshSessionId: Boolean?) {
        sessionId = null
        attemptReport = null
        qualityReport = null
        _tryUploading = false
        _qualityUploading = false
        _logUploading = false
        if (fresh) {
            resetSessionId()
        }

    }

    override fun onNodesReady(
        key: String?,
        retrieveNode: java.util.ArrayList<QyAcctNodeBean.Node>?,
        nodeMap: Map<String, java.util.ArrayList<QyAcctNodeBean.Node>>?
    ) {
    }

    override fun onAdditionalNodeUpload(info: AdditionalNodeUploadInfo?) {
    }

    override fun onAdditionalSessions(sess: List<AdditionalSessionInfo.SessionInfo>?) {
    }

    override fun onSpeedMap(speedMap: HashMap<String, Float>?) {
    }

    override fun onFirstCode(code: Int?) {
    }

    override fun onCodePair(primary: Int?, secondary: Int?) {
    }

    override fun onDataCheck(
        data: Any?,
        params: AcctEventData?
    ): Boolean? {
        return null
    }
}
