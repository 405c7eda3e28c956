/*
 * Collects accelerator lifecycle events into two report beans, an attempt record and a quality
 * record, and posts each one as JSON when its stop callback fires. onAttemptStart and
 * onQualityStart build the beans from the synced clock and the current sessionId. Later callbacks
 * fill fields of whichever beans exist: user info, node mode, front node, SO-layer errors, pings
 * and dual-channel results. onAttemptStop and onStop then set durations, error details and close
 * reasons and send the report; a reporting flag drops a second send while one is in flight. A VPN
 * event trail is kept in a string preference, onUploadLog renames and uploads the local log file,
 * and onReset clears the per-session state.
 */
package unnamed

import acct.AcctEventListener
import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import org.json.JSONArray
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import res.ResourceIds
import reqbody.FileBodies

/**
 * 加速事件监听
 */
class QyAccReporter : AcctEventListener {

    // 当前sessionId
    private var sessionId: String? = null

    // 当前登录用户信息
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    // 分区号
    private var zoneId: Int? = null

    // 当前加速质量
    private var qualityBean: QyAccForeignQualityBean? = null

    // 当前加速尝试
    private var attemptBean: QyAccForeignAttemptBean? = null

    // 对比检测结果
    private var contrastDetections: JSONArray? = null

    // 加速质量开始时间
    private var qualityStartTime: Long? = 0

    // 加速尝试开始时间
    private var attemptStartTime: Long? = 0

    // 加速质量是否在上报中
    private var qualityReporting: Boolean = false

    // 加速尝试是否在上报中
    private var attemptReporting: Boolean = false

    // 日志上报中标识
    private var logUploading: Boolean = false

    /**
     * 生成SessionId
     */
    fun generateSessionId() {
        // Each call replaces the id with a new random UUID. onReset calls this only when
        // clearSessionId is true, so otherwise sessionId stays null and beans built in the
        // meantime carry a null session.
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * 获取VPNEVENT上报数据
     */
    fun getVpnEventLog(context: Context?): String {
        // Without a context the preference can't be read, so the placeholder "Unknown" is returned
        // instead, and it ends up inside the error messages that embed this trail.
        if (context == null) {
            return "Unknown"
        }
        var vpnEventLog = context.getStringPref("QyVpnEventStr") ?: ""
        // onVpnEvent stores every entry with a trailing "-", so exactly one final character is
        // dropped; for example "a-b-" becomes "a-b". An empty or blank trail is returned
        // unchanged.
        if (vpnEventLog.isBlank().not() && vpnEventLog.endsWith("-")) {
            vpnEventLog = vpnEventLog.substring(0, vpnEventLog.length - 1)
        }
        return vpnEventLog
    }

    /**
     * 日志包上传结果回调
     */
    class AcctLogUploadCallback(private val file: File, private val reporter: QyAccReporter) : QyReqRequesterAllCallback {
        /**
         * The renamed file has been sent, so it is deleted; a failed delete is only printed. The
         * flag is cleared last so that onUploadLog can start the next upload.
         */
        override fun onSuccess(url: String?, result: Any?, obj: Any?) {
            AccManager.getInstance().logDebug("=======>加速日志上报成功")
            try {
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploading = false
        }

        override fun onFailure(errorMsg: String?, errorCode: Int, obj: Any?): Boolean {
            AccManager.getInstance().logDebug("=======>加速日志上报失败!($errorCode)$errorMsg")
            try {
                // On failure the renamed file stays on disk unless it is larger than 8 * 1024 *
                // 1024 = 8,388,608 bytes, in which case it is deleted.
                if (file.length() > 8 * 1024 * 1024) {
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploading = false
            return false
        }

    }

    /**
     * 开始加速准备时回调
     */
    override fun onAttemptStart(context: Context?, gameId: Int?, gameInfo: String?, gameZoneId: Int?, gameName: String?) {
        // 加速尝试
        attemptBean = QyAccForeignAttemptBean(
            QyAccForeignAttemptBean.TryTime(
                QyAccelerator.getInstance()?.curSyncDateTimeMill(),
                QyAccelerator.getInstance()?.curSyncDateTimeMill(),
                0L
            ),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId,
            gameId,
            gameName,
            "",
            QyAccForeignAttemptBean.ErrorDetail(),
            QyAccForeignAttemptBean.SpeedMode(),
            QyAccForeignAttemptBean.AcctApp(),
            QyAccForeignAttemptBean.SpeedWayBean(0)
        )
        // The start time is read from the synced clock again rather than taken from the bean, and
        // onReset sets it back to 0.
        attemptStartTime = QyAccelerator.getInstance()?.curSyncDateTimeMill()
    }

    /**
     * 开始加速后首次回调
     */
    override fun onQualityStart(context: Context?, gameId: Int?, gameInfo: String?, gameZoneId: Int?, gameName: String?) {
        // 加速质量
        qualityBean = QyAccForeignQualityBean(
            QyAccForeignQualityBean.QualityTime(
                QyAccelerator.getInstance()?.curSyncDateTimeMill(),
                QyAccelerator.getInstance()?.curSyncDateTimeMill(),
                0L
            ),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId,
            gameId,
            gameName,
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
        qualityStartTime = QyAccelerator.getInstance()?.curSyncDateTimeMill()
        // The zone is stamped onto every contrast detection that arrives later. onReset does not
        // clear it, so it persists across resets.
        zoneId = gameZoneId
    }

    /**
     * 加速结束/过程中错误回调
     */
    override fun onAttemptStop(context: Context?, activityHashcode: Int?, errorMsg: String?, success: Boolean?, supplement: Boolean?, vararg extraObj: Any?) {
        // The call does nothing without a context, without an attempt bean, or while an attempt
        // report is in flight, so a second stop during a pending send is dropped rather than
        // queued.
        if (context == null || attemptReporting || attemptBean == null) {
            return
        }
        attemptReporting = true
        val bean = attemptBean!!
        // An error code that is already set, for example by onSoLayerError, takes precedence; only
        // a missing or negative code is replaced by activityHashcode.
        val value = bean.error_detail?.error_code ?: -1
        if (value < 0) {
            bean.error_detail?.error_code = activityHashcode
        }
        val errorDetail = bean.error_detail
        if (errorDetail != null) {
            // The text is appended to any message already present. A successful stop adds the
            // supplement string; otherwise it adds "[errorMsg(trail)(activityHashcode)]", for
            // example "[timeout(a-b)(12)]".
            errorDetail.error_msg += if (true == success) {
                context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
            } else {
                "[${errorMsg}(${getVpnEventLog(context)})(${activityHashcode})]"
            }
        }
        bean.try_time?.end_time = QyAccelerator.getInstance()?.curSyncDateTimeMill()
        // A missing time counts as 0, so with a start of 1000 and an end of 4500 the duration is
        // 3500 ms.
        bean.try_time?.try_time_millisecond = (bean.try_time?.end_time ?: 0L) - (bean.try_time?.start_time ?: 0L)
        // The attempt counts as successful when success is true or activityHashcode equals 400.
        // Otherwise, including when success is null, is_success is 0.
        bean.is_success = if (activityHashcode != 400 && true != success) 0 else 1
        bean.acct_app?.code = 1
        bean.acct_app?.name = "game"
        bean.speed_way?.way_name = "自动模式"
        // The bean is serialized here, so changes made to it after this point are not part of this
        // request.
        val data = JsonUtils.toJson(bean, null)
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressReport}/api/common_bll/v1/submit_try_acct",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf(Pair("json", data)),
            listOf(
                Pair("Login-Credential", userInfo?.login_credential ?: ""),
                Pair("AppId", QyAccelerator.getInstance()?.qyAccConfig?.appId ?: ""),
            ),
            logEnable = false,
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onSuccess(url: String?, result: Any?, obj: Any?) {
                    AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                    // attemptBean is cleared only if it is still the object that was sent; a newer
                    // bean from onAttemptStart survives. On failure the bean is kept, so a later
                    // stop sends it again with one more message appended.
                    if (attemptBean === bean) attemptBean = null
                    attemptReporting = false
                }

                override fun onFailure(errorMsg: String?, errorCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速尝试上报失败!($errorCode)$errorMsg")
                    attemptReporting = false
                    return false
                }
            }
        )
    }

    /**
     * SO层发生错误回调
     */
    override fun onSoLayerError(errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded, and they overwrite the code and message in both beans
        // instead of appending. A blank message becomes "SoLayerErrMsgEmpty(code)", for example
        // "SoLayerErrMsgEmpty(7)".
        if (errCode != null && errCode > 0) {
            // 尝试上报
            if (attemptBean != null) {
                val errorMessage = if (errMsg.isNullOrBlank()) {
                    "SoLayerErrMsgEmpty($errCode)"
                } else {
                    errMsg
                }
                attemptBean!!.error_detail?.apply {
                    error_code = errCode
                    error_msg = errorMessage
                }
            }
            // 质量上报
            if (qualityBean != null) {
                val errorMessage = if (errMsg.isNullOrBlank()) {
                    "SoLayerErrMsgEmpty($errCode)"
                } else {
                    errMsg
                }
                qualityBean!!.error_detail?.apply {
                    error_code = errCode
                    error_msg = errorMessage
                }
            }
        }
    }

    /**
     * 信息事件回调
     */
    override fun onEventA(context: Context?, errorMsg: String?, gameCode: Int?, reportType: String?, vararg extraObj: Any?) {

    }

    /**
     * 事件回调
     */
    override fun onEventB(context: Context?, errorMsg: String?, gameCode: Int?, reportType: String?, vararg extraObj: Any?) {

    }

    /**
     * 用户信息事件回调
     */
    override fun onUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        if (userInfo != null) {
            // A null user leaves the earlier user info in place. Its login credential becomes the
            // header on later reports. The member name is copied only to beans that already exist;
            // beans created afterwards get none from this call.
            this.userInfo = userInfo
            // 当前加速尝试
            attemptBean?.member_name = userInfo.member_name
            // 当前加速质量
            qualityBean?.member_name = userInfo.member_name
        }
    }

    /**
     * 客户端附加Session回调
     */
    override fun onAdditionalSessions(sessions: List<AdditionalSessionInfo.SessionInfo>?) {

    }

    /**
     * 客户端附加节点回调
     */
    override fun onAdditionalNode(additionalNodeUploadInfo: AdditionalNodeUploadInfo?) {

    }

    /**
     * 对比检测结果回调
     */
    override fun onContrastDetection(json: String?) {
        // JSON that fails to parse is ignored. Each detection gets zone_id once a zone is known
        // and is added to a lazily created array, which onStop attaches to the quality report and
        // onReset drops.
        val jo = JsonUtils.parseJsonObject(json)
        if (jo != null) {
            try {
                val zone = zoneId
                if (zone != null) {
                    jo.put("zone_id", zone)
                }
                if (contrastDetections == null) {
                    contrastDetections = JSONArray()
                }
                contrastDetections?.put(jo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 客户端加速联网方式回调
     */
    override fun onNodeMode(mode: String?) {
        if (mode != null) {
            // The TeldaRex flag gives mode code 4 and that flag as the name; any other non-null
            // mode gives "qy-vpn-udp" and code 3. Both beans receive the same values.
            val isTeldaRex = mode == QyAccelerator.AccMode.TeldaRex.serviceFlag
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$mode isTeldaRex:$isTeldaRex")
            // 当前加速尝试
            attemptBean?.speed_mode?.apply {
                mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                mode_code = if (isTeldaRex) 4 else 3
            }
            // 当前加速质量
            qualityBean?.speed_mode?.apply {
                mode_name = if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                mode_code = if (isTeldaRex) 4 else 3
            }
        }
    }

    /**
     * 节点列表回调
     */
    override fun onNodeList(definitionName: String?, nodeList: ArrayList<QyAcctNodeBean.Node>?, midList: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {

    }

    /**
     * ping数据回调
     */
    override fun onPair(serverInfo: String?, content: String?) {

    }

    /**
     * VPN事件日志清除
     */
    override fun onVpnEventClear(context: Context?) {
        context ?: return
        // After this getVpnEventLog returns an empty trail. onReset does not clear the trail; only
        // this callback does.
        context.removeStringPref("QyVpnEventStr")
    }

    /**
     * VPN事件日志
     */
    override fun onVpnEvent(context: Context?, vpnEvent: String) {
        context ?: return
        val vpnEventLog = context.getStringPref("QyVpnEventStr") ?: ""
        // Each event is stored with a trailing dash, so a stored "a-" plus the event "b" becomes
        // "a-b-"; getVpnEventLog later strips the final dash.
        context.putStringPref("QyVpnEventStr", "$vpnEventLog$vpnEvent-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventLog(context)}")
    }

    /**
     * 前置节点回调
     */
    override fun onFrontNodeInfo(frontNodeIP: String?, frontNodeID: Int?, nodeType: String?, timeCost: Float?) {
        // The attempt bean stores the IP as a plain string, while the quality bean stores it in
        // the ip field of its nested front-node object.
        if (frontNodeIP != null) {
            // 当前加速尝试
            attemptBean?.client_to_frontnode = frontNodeIP
            // 当前加速质量
            qualityBean?.client_to_frontnode?.ip = frontNodeIP
        }
    }

    /**
     * Ping数据结果回调
     */
    override fun onPingMap(map: HashMap<String, Float>?) {

    }

    /**
     * Ping汇总信息回调
     */
    override fun onPingStats(minIndex: Int?, min: Float?, maxIndex: Int?, max: Float?) {

    }

    /**
     * 所有节点Ping信息回调
     */
    override fun onAllNodePing(allPings: List<String?>?) {
        // Each entry must contain "#" and split into at least three parts: the first two go into
        // the snapshot and the third is the delay, so "a#b#35.5" gives ("a", "b", "35.5"). A third
        // part that is not a number is stored as "-2.0"; entries with fewer parts are skipped.
        if (allPings.isNullOrEmpty()) {
            return
        }
        allPings.forEach {
            if (!it.isNullOrBlank() && it.contains("#")) {
                val parts = it.split("#")
                if (parts.size > 2) {
                    val ping = try {
                        parts[2].toFloat()
                    } catch (e: Exception) {
                        AccManager.getInstance().logDebug("=======>setQyAcctStatisticsAllNodePingInfo Covert Exception:${e.message}")
                        -2f
                    }
                    // The snapshot list is created on first use. Without a quality bean, entries
                    // are parsed and then discarded.
                    if (qualityBean?.client_to_frontnode_snap == null) {
                        qualityBean?.client_to_frontnode_snap = arrayListOf()
                    }
                    qualityBean?.client_to_frontnode_snap?.add(
                        QyAccForeignQualityBean.ClientToFrontNodeSnap(
                            parts[0],
                            parts[1],
                            QyAccForeignQualityBean.ClientToFrontNodeSnap.DelayBean(ping.toString())
                        )
                    )
                }
            }
        }
    }

    /**
     * 鉴案码
     */
    override fun onCode(acctCode: Int?) {

    }

    /**
     * 鉴案码回调
     */
    override fun onCodePair(acctCode: Int?, sessionId: Int?) {

    }

    /**
     * 鉴案码结束回调
     */
    override fun onEndCode(acctCode: Int?, sessionId: String?) {

    }

    /**
     * Tls连接结果回调
     */
    override fun onTlsResult(
        domain: Any?,
        resultType: AcctEventListener.ResultType?
    ): Boolean? {
        return null
    }

    /**
     * 获取当前SessionId
     */
    override fun currentSessionId(): String? {
        return sessionId
    }

    /**
     * 双通道分线结果
     */
    override fun onNetLinkDetection(netLink: DualChannelAcctResult.NetLinkDetectionResult?) {
        // netLink is added only when the nested result list exists. The switch counter goes up on
        // every call that reaches a dual-channel result, even with a null netLink, so three calls
        // add 3.
        if (netLink != null) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(netLink)
        }
        val dualChannelAcctResult = qualityBean?.dual_channel_acct_result ?: return
        dualChannelAcctResult.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!!
    }

    /**
     * 加速重置
     */
    override fun onReset(clearSessionId: Boolean, stop: Boolean?) {
        // 当前sessionId
        sessionId = null
        // 当前加速尝试
        attemptBean = null
        // 当前加速质量
        qualityBean = null
        // 对比检测结果
        contrastDetections = null
        // 加速尝试上报标识
        attemptReporting = false
        // 加速质量上报标识
        qualityReporting = false
        // 日志上传标识
        logUploading = false
        // 加速质量开始时间
        qualityStartTime = 0
        // 加速尝试开始时间
        attemptStartTime = 0
        // 当前用户信息
        userInfo = null
        // 生成SessionId
        if (clearSessionId) {
            // All per-session fields are cleared before this point, and a new id is generated only
            // on request. zoneId and the stored VPN event trail survive the reset.
            generateSessionId()
        }
    }

    /**
     * 上传加速日志
     */
    override fun onUploadLog(context: Context?, needUpload: Boolean, errorCode: Int, deviceType: String?, errMsg: String?, vararg extraObj: Any) {
        // Nothing happens without a context or when needUpload is false.
        context ?: return
        if (!needUpload) {
            return
        }
        try {
            // 当前日志文件已经在上传不再进行上传，防止文件冲突
            if (logUploading) {
                // A running upload owns the renamed file, and a second call would rename the live
                // log again, so the call returns early.
                return
            }
            // The log sits in the configured folder under the external cache dir. The upload name
            // combines the device uuid, the synced timestamp, errMsg, deviceType and a fixed
            // string.
            val logFolder = "${context.externalCacheDir?.path}${File.separator}${QyAccelerator.getInstance()?.qyAccConfig?.logFolder}"
            val logFile = File(logFolder, "${QyAccelerator.getInstance()?.qyAccConfig?.logFileName}.txt")
            val newLogFile = File(
                logFolder, String.format(
                    "%s_%s_%s_%s_v%s_vpn_sdk_log.txt", QyAccelerator.getInstance()?.getDeviceUuid(), QyAccelerator.getInstance()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    errMsg, deviceType, "20250908_183821"
                )
            )
            if (!logFile.exists()) {
                return
            }
            // The flag is set only once a log file exists, so a missing file leaves it false.
            logUploading = true
            // 追加用户日志
            if (extraObj.isNotEmpty()) {
                extraObj.forEach { log ->
                    if (log is String) {
                        // Only String extras are appended, each through appendLogLine into the
                        // live file before it is renamed; other types are ignored.
                        appendLogLine(logFile, log)
                    }
                }
            }
            // If the rename fails the upload is skipped and the flag cleared.
            if (!logFile.renameTo(newLogFile)) {
                // After a successful rename the request below sends the renamed file, and
                // AcctLogUploadCallback deletes it or keeps it and clears the flag. errorCode goes
                // into the URL path, and the credential travels in the parameter map, possibly as
                // null.
                logUploading = false
                return
            }
            // 日志上报
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/$errorCode/log/action/upload",
                QyReqRequester.RequestMode.UploadByPost,
                mapOf(Pair("Login-Credential", userInfo?.login_credential)),
                listOf(
                    Pair("AppId", QyAccelerator.getInstance()?.qyAccConfig?.appId ?: "")
                ),
                fileName = newLogFile.name, fileData = FileBodies.toBody(newLogFile),
                logEnable = false,
                reqCallback = AcctLogUploadCallback(newLogFile, this)
            )
        } catch (e: Exception) {
            // Exceptions from building or starting the upload are printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * 对某文件追加一行内容
     */
    fun appendLogLine(logFile: File?, line: String?) {
        // The call does nothing for a missing file or a blank line, so it never creates the log
        // file.
        if (logFile == null || !logFile.exists() || line.isNullOrBlank()) {
            return
        }
        val sdf = "yyyy-MM-dd-HH:mm:ss"
        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(logFile, true)
            // Each entry is prefixed with the synced time. When isLogEncrypt is true the encrypted
            // text replaces it, falling back to plain text if the encryptor returns null.
            var readyLine = String.format("%s %s", QyAccelerator.getInstance()?.getSyncDateTimeStr(sdf), line)
            readyLine = if (QyAccelerator.getInstance()
                    ?.qyAccConfig?.isLogEncrypt == true
            ) LogEncryptor.getInstance().encryptNew(readyLine) ?: readyLine else readyLine
            // A newline is written before and after each entry, so consecutive entries are
            // separated by a blank line.
            stream.write("\n$readyLine\n".toByteArray())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing in finally releases the append handle even if the write fails. Only
            // IOException is caught here; other exceptions reach the caller.
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 加速停止回调
     */
    override fun onStop(context: Context?, curStopAccInfo: AcctEventListener.AcctStopReason, vararg extraObj: Any?) {
        // Same guard as onAttemptStop: without a context or a quality bean, or while a quality
        // report is in flight, the stop is dropped.
        if (context == null || qualityReporting || qualityBean == null) {
            return
        }
        // 是主动停止加速
        val userStop = curStopAccInfo == AcctEventListener.AcctStopReason.UserSwitchGame ||
                curStopAccInfo == AcctEventListener.AcctStopReason.UserNormalStop ||
                curStopAccInfo == AcctEventListener.AcctStopReason.AppLayerCallStop
        qualityReporting = true
        val bean = qualityBean!!
        // UserSwitchGame, UserNormalStop and AppLayerCallStop count as user stops and get code 0
        // with the normal-disconnection text. Every other reason gets -1 with the abnormal text.
        bean.close_way?.code = if (userStop) 0 else -1
        bean.close_way?.name = context.getString(if (userStop) ResourceIds.Strings.vpn_normal_disconnection else ResourceIds.Strings.vpn_abnormal_disconnection)
        val value = bean.error_detail?.error_code ?: -1
        // An existing non-negative code, for example from onSoLayerError, is kept; otherwise it
        // becomes 0 for a user stop and -1 for any other reason.
        if (value < 0) {
            bean.error_detail?.error_code = if (userStop) 0 else -1
        }
        val errorDetail = bean.error_detail
        if (errorDetail != null) {
            // The appended suffix holds the trail and the string form of the stop reason, for
            // example "[a-b(UserNormalStop)]".
            errorDetail.error_msg += "[${getVpnEventLog(context)}(${curStopAccInfo})]"
        }
        bean.acct_time?.end_time = QyAccelerator.getInstance()?.curSyncDateTimeMill()
        // The duration is computed as in onAttemptStop, from the start time recorded when the bean
        // was built.
        bean.acct_time?.acct_time_millisecond = (bean.acct_time?.end_time ?: 0L) - (bean.acct_time?.start_time ?: 0L)
        bean.acct_app?.code = 1
        bean.acct_app?.name = "game"
        bean.speed_way?.way_name = "自动模式"
        bean.game_zone_rec = 0
        // The bean is serialized and parsed back so the detection array can be added as a real
        // JSONArray under "contrast_detection". If the parse fails, null is sent as the "json"
        // value.
        val bJson = JsonUtils.parseJsonObject(JsonUtils.toJson(bean, null))
        val detections = contrastDetections
        if (detections != null && bJson != null) {
            bJson.put("contrast_detection", detections)
        }
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressReport}/api/common_bll/v1/acct_quality",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf(Pair("json", bJson?.toString())),
            listOf(
                Pair("Login-Credential", userInfo?.login_credential ?: ""),
                Pair("AppId", QyAccelerator.getInstance()?.qyAccConfig?.appId ?: ""),
            ),
            logEnable = false,
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onSuccess(url: String?, result: Any?, obj: Any?) {
                    AccManager.getInstance().logDebug("=======>加速质量上报成功")
                    // As with attempts, the bean is cleared only if it has not been replaced, and
                    // a failed send keeps it for a later stop.
                    if (qualityBean === bean) qualityBean = null
                    qualityReporting = false
                }

                override fun onFailure(errorMsg: String?, errorCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速质量上报失败!($errorCode)$errorMsg")
                    qualityReporting = false
                    return false
                }
            }
        )
    }
}
