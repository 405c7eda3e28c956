/*
 * Builds two report records per acceleration session, an attempt record and a quality record, and
 * posts each to the report server as raw JSON. The create methods stamp a new record with the
 * current session ID and a start time; the update, record and set callbacks then fill in fields on
 * whichever records exist, and reportAttemptResult and onAccStop finish the records and upload
 * them. Flags shared between these methods and the request callbacks stop a second upload from
 * starting while one is running, and stop a record from being finished twice when a failed upload
 * is retried. A successful upload drops the record, and a dash-joined VPN event string read from
 * shared preferences is appended to the error messages.
 */
package unnamed

import acct.AcctEventListener
import app.log.AccManager
import android.content.Context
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
import app.log.FileHashManager
import java.io.File
import java.util.UUID
import res.ResourceIds

/**
 * Implements AcctEventListener; all fields below are replaced per session and are also read and
 * written by the upload callbacks.
 */
class AcctStatisticsReporter2 : AcctEventListener {

    /* 加速会话ID */
    private var sessionId: String? = null

    /* 用户信息 */
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    /* 加速尝试质量上报 */
    private var attemptBean: QyAccDolphinAttemptBean? = null
    /**
     * True while an attempt upload is running; reportAttemptResult returns early while it is set,
     * and either callback or resetSession clears it.
     */
    private var attemptReporting = false
    /**
     * Set once the message suffix, elapsed time and geoip hash have been applied, so a retry after
     * a failed upload resends the same values instead of adding the suffix again or subtracting
     * from an already elapsed time; only createAttemptBean clears it.
     */
    private var attemptPrepared = false

    /* 加速质量上报 */
    private var qualityBean: QyAccDolphinQualityBean? = null
    private var sessionClosed = false
    /**
     * Quality counterpart of attemptReporting, checked by onAccStop.
     */
    private var qualityReporting = false
    /**
     * Quality counterpart of attemptPrepared, cleared only by createQualityBean.
     */
    private var qualityPrepared = false

    /**
     * 生成会话ID
     */
    fun generateSessionId() {
        // Records copy sessionId when they are created, so records built before a new ID is
        // generated keep the old one.
        sessionId = UUID.randomUUID().toString()
    }

    override fun setUserInfo(userInfoEntity: QyUserInfoBean.QyUserInfoEntity?) {
        userInfo = userInfoEntity
    }

    override fun getSessionId(): String? = sessionId

    /**
     * 重置当前会话信息
     */
    override fun resetSession(genSessionId: Boolean, lt9: Boolean?) {
        // Upload flags are cleared too; a callback from an old request only clears the bean it
        // uploaded.
        sessionId = null
        // With both records dropped, the update callbacks do nothing until a create method runs
        // again.
        attemptBean = null
        qualityBean = null
        attemptReporting = false
        qualityReporting = false
        sessionClosed = false
        if (genSessionId)
            generateSessionId()
    }

    /**
     * 创建加速尝试上报Bean
     */
    override fun createAttemptBean(context: Context?, playWithUser: Int?, tryArea: String?, len: Int?, prefixTryId: String?) {
        val qyVpn = QyAccelerator.getInstanceOrNull()
        // Null when no accelerator instance exists; TryTime keeps this start timestamp, which
        // reportAttemptResult later turns into elapsed milliseconds.
        val now = qyVpn?.curSyncDateTimeMill()
        val tryTm = QyAccDolphinAttemptBean.TryTime(now)
        val netType = AccManager.getInstance().getNetworkTypeName(context)
        val sessId = sessionId
        // 近端到所连接节点线路
        val clientToFrontNode = QyAccDolphinAttemptBean.ClientToFrontNode()
        // 错误详情
        val errDetail = QyAccDolphinAttemptBean.ErrorDetail()
        // 加速模式
        val mode = QyAccDolphinAttemptBean.SpeedMode()
        val ver = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        // A new record must be finished from scratch on its first report.
        attemptPrepared = false
        // Replaces any earlier record, even one still uploading; that upload's success callback
        // then leaves this record alone because of its identity check.
        attemptBean = QyAccDolphinAttemptBean(tryTm, netType, sessId,
            playWithUser, len, prefixTryId,
            clientToFrontNode, errDetail, mode, ver,
        )
    }

    /**
     * Each null argument leaves its field unchanged, and nothing is written when there is no
     * attempt record or it has no cn2_band.
     */
    override fun updateCn2Band(loadtransit: Int?, loadband: Float?, downtransit: Int?, downband: Float?) {
        if (loadtransit != null)
            attemptBean?.cn2_band?.is_loadtransit = loadtransit!!
        if (loadband != null)
            attemptBean?.cn2_band?.loadband = loadband!!
        if (downtransit != null)
            attemptBean?.cn2_band?.is_downtransit = downtransit!!
        if (downband != null)
            attemptBean?.cn2_band?.downband = downband!!
    }

    override fun updateClientIp(cip: String?, bandLevel: Int?, cty: String?, ispLine: Float?) {
        // Only the client IP is recorded, and it is written to both records.
        if (cip != null) {
            attemptBean?.client_to_frontnode?.ip = cip!!
            qualityBean?.client_to_frontnode?.ip = cip
        }
    }

    /**
     * Writes to the attempt record only; null arguments are skipped.
     */
    override fun updateCn2Ip(cn2Ip: String?, downCn2Ip: String?) {
        if (cn2Ip != null)
            attemptBean?.client_to_frontnode?.cn2_ip = cn2Ip!!
        if (downCn2Ip != null)
            attemptBean?.client_to_frontnode?.cn2_download_ip = downCn2Ip!!
    }

    override fun updateApiCode(api: Int?) {
        if (api != null)
            attemptBean?.error_detail?.api_code = api!!
    }

    /**
     * The path is kept in the md5 field until reportAttemptResult swaps it for the file's MD5
     * hash.
     */
    override fun setGeoIpInfo(normalFlag: Int?, geoipPath: String?) {
        attemptBean?.geoip?.let {
            it.flag = normalFlag
            it.md5 = geoipPath
        }
    }

    override fun setNodeMode(modeName: String?) {
        if (modeName != null) {
            // Any mode name other than the TeldaRex service flag is reported as UDP VPN with code
            // 3; TeldaRex uses code 4.
            val isQy = modeName == QyAccelerator.AccMode.TeldaRex.serviceFlag
            // debug
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$modeName isTeldaRex:$isQy")
            // Both records get the same name and code pair so the two reports agree; a null name
            // changes neither.
            attemptBean?.speed_mode?.let {
                it.mode_name = if (isQy) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isQy) 4 else 3
            }
            qualityBean?.speed_mode?.let {
                it.mode_name = if (isQy) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                it.mode_code = if (isQy) 4 else 3
            }
        }
    }

    /**
     * 加速尝试上报完成（失败/成功）
     */
    override fun reportAttemptResult(
        context: Context?, statusCode: Int?, netType: String?,
        tryStopStatus: Boolean?, isMultiNode: Boolean?, vararg extraObj: Any?
    ) {
        // A null context returns before the flag is set, so the record stays in place for a later
        // call.
        if (null == context) return
        // Calls that arrive during an upload are dropped, not queued, so their status code is not
        // sent.
        if (attemptReporting) return
        val data = attemptBean ?: return
        attemptReporting = true
        // A code already at zero or above, for example from recordSoLayerError, is kept; only a
        // missing or negative code takes statusCode.
        if ((data.error_detail?.error_code ?: -1) < 0)
            data.error_detail?.error_code = statusCode
        // For netType "WIFI", event log "A-B" and status 500 the suffix is "[WIFI(A-B)(500)]"; a
        // stop by request adds the supplement string instead.
        if (!attemptPrepared) data.error_detail?.error_msg = data.error_detail?.error_msg +
                (if (tryStopStatus == true)
                    context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
                else "[${netType}(${getVpnEventLog(context)})(${statusCode})]")
        // The field holds the start time until now; start 1000 and current time 4500 give 3500,
        // and it becomes null if the accelerator instance is gone.
        if (!attemptPrepared) data.try_time?.let {
            val preCost = it.try_time_millisecond
            if (preCost !== null) {
                it.try_time_millisecond = QyAccelerator.getInstanceOrNull()?.run { curSyncDateTimeMill() - preCost.toLong() }
            }
        }
        // A blank path or a missing file clears the flag and the path instead of sending a hash.
        if (!attemptPrepared) data.geoip?.let {
            if (!it.md5.isNullOrBlank() && File(it.md5!!).exists())
                it.md5 = FileHashManager.getFileMd5(File(it.md5!!))
            else {
                it.flag = 0
                it.md5 = null
            }
        }
        // Set before sending, so the guarded steps above are skipped when a failed upload is
        // retried.
        attemptPrepared = true
        // Status 400 or a stop by request gives 1; any other status, such as 200, gives 0.
        data.is_success = if (statusCode == 400 || tryStopStatus == true) 1 else 0

        // The JSON is sent as the "json" parameter; the credential header uses the user's login
        // credential, then the accelerator token, then an empty string.
        val js = JsonUtils.toJson(data, null)
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_try",
            mode = QyReqRequester.RequestMode.PostByRaw,
            mapParam = mapOf(Pair("json", js)),
            mapHeader = mapOf<String, String>(
                Pair(
                    "Login-Credential",
                    (userInfo?.let { it.login_credential } ?: QyAccelerator.getInstanceOrNull()?.qyUserToken) ?: ""
                )
            ),
            isEncrypt = false,
            callback = object : QyReqRequesterAllCallback {
                // The record and attemptPrepared are kept, so the next reportAttemptResult resends
                // the same finished record.
                override fun onFailure(msg: String?, code: Int, extra: Any?) = run {
                    AccManager.getInstance().logDebug("=======>加速尝试上报失败!($code)$msg")
                    attemptReporting = false
                    false
                }

                override fun onSuccess(res: String?, extra: Any?, host: Any?) {
                    AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                    // The identity check keeps a record created during the upload from being
                    // dropped.
                    if (attemptBean === data) attemptBean = null
                    attemptReporting = false
                }
            }
        )
    }

    /**
     * 加速停止时上报加速质量
     */
    override fun onAccStop(context: Context?, curStopAccInfo: AcctEventListener.AcctStopReason, vararg extraObj: Any?) {
        if (null == context) return
        if (qualityReporting) return
        // These three reasons count as a normal close; every other reason counts as offline.
        val bIsOfflineCallStop = curStopAccInfo == AcctEventListener.AcctStopReason.UserSwitchGame
                || curStopAccInfo == AcctEventListener.AcctStopReason.UserNormalStop
                || curStopAccInfo == AcctEventListener.AcctStopReason.AppLayerCallStop
        val data = qualityBean ?: return
        qualityReporting = true

        // 关闭方式
        data.close_way?.code = if (!bIsOfflineCallStop) 2 else 1
        data.close_way?.name = if (bIsOfflineCallStop) "NORMAL" else "OFFLINE"
        // error_code
        if ((data.error_detail?.error_code ?: -1) < 0)
            // Normal stops default to 0 and offline stops to -1, unless a code of zero or above is
            // already set.
            data.error_detail?.error_code = if (bIsOfflineCallStop) 0 else -1
        if (!qualityPrepared) data.error_detail?.error_msg = data.error_detail?.error_msg + "[${getVpnEventLog(context)}(${curStopAccInfo})]"
        // 加速时长
        if (!qualityPrepared) data.acct_time?.let {
            val preCost = it.acct_time_millisecond
            if (preCost != null) {
                it.acct_time_millisecond = QyAccelerator.getInstanceOrNull()?.run { curSyncDateTimeMill() - preCost.toLong() }
            }
        }
        qualityPrepared = true

        val js = JsonUtils.toJson(data, null)
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_quality",
            mode = QyReqRequester.RequestMode.PostByRaw,
            mapParam = mapOf(Pair("json", js)),
            mapHeader = mapOf<String, String>(
                Pair(
                    "Login-Credential",
                    (userInfo?.let { it.login_credential } ?: QyAccelerator.getInstanceOrNull()?.qyUserToken) ?: ""
                )
            ),
            isEncrypt = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, extra: Any?) = run {
                    AccManager.getInstance().logDebug("=======>加速质量上报失败!($code)$msg")
                    // The record and qualityPrepared are kept for a resend on the next onAccStop.
                    qualityReporting = false
                    false
                }

                override fun onSuccess(res: String?, extra: Any?, host: Any?) {
                    AccManager.getInstance().logDebug("=======>加速质量上报成功")
                    // Only the record that was uploaded is dropped, never a newer one.
                    if (qualityBean === data) qualityBean = null
                    qualityReporting = false
                }
            }
        )
    }

    /**
     * 创建加速数据上报Bean
     */
    override fun createQualityBean(context: Context?, playWithUser: Int?, tryArea: String?, len: Int?, prefixTryId: String?) {
        val qyVpn = QyAccelerator.getInstanceOrNull()
        val now = qyVpn?.curSyncDateTimeMill()
        val qualityTm = QyAccDolphinQualityBean.QualityTime(now)
        val netType = AccManager.getInstance().getNetworkTypeName(context)
        val sessId = sessionId
        // 近端到所连接节点线路
        val clientToFrontNode = QyAccDolphinQualityBean.ClientToFrontNode()
        // 关闭方式
        val closeWay = QyAccDolphinQualityBean.CloseWay()
        // 错误详情
        val errorDetail = QyAccDolphinQualityBean.ErrorDetail()
        // 加速模式
        val speedMode = QyAccDolphinQualityBean.SpeedMode()
        val ver = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        // A new quality record must be finished from scratch on its first stop report.
        qualityPrepared = false
        qualityBean = QyAccDolphinQualityBean(
            qualityTm, netType, sessId,
            playWithUser, len, prefixTryId, clientToFrontNode,
            closeWay, errorDetail, speedMode, ver
        )
    }

    override fun recordSoLayerError(code: Int?, msg: String?) {
        // Only positive codes are recorded, and zero, negative or null codes are ignored; because
        // the code is positive, both report methods later keep it rather than replacing it.
        if (code != null && code!! > 0) {
            // Code 7 with a blank message is recorded as "SoLayerErrMsgEmpty(7)".
            val errMsg = if (msg.isNullOrBlank()) "SoLayerErrMsgEmpty($code)" else msg
            attemptBean?.error_detail?.error_code = code
            attemptBean?.error_detail?.error_msg = errMsg
            qualityBean?.error_detail?.error_code = code
            qualityBean?.error_detail?.error_msg = errMsg
        }
    }

    override fun addDetectionResult(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        // The result is added only when a quality record with dual_channel_acct_result exists.
        if (result != null) {
            if (null != qualityBean) {
                if (null != qualityBean?.dual_channel_acct_result)
                    qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(result!!)
            }
        }
        // switch_times goes up by one on each call that finds dual_channel_acct_result, even when
        // the result is null.
        if (null != qualityBean?.dual_channel_acct_result)
            qualityBean?.dual_channel_acct_result?.switch_times = qualityBean?.dual_channel_acct_result?.switch_times!! + 1
    }

    /**
     * This and the other empty callbacks below leave both records unchanged.
     */
    override fun onNodeUploadInfo(info: AdditionalNodeUploadInfo?) {
    }

    override fun onNodesReceived(nodeKey: String?, nodes: ArrayList<QyAcctNodeBean.Node>?, nodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
    }

    override fun onSessionInfos(sessionInfos: MutableList<AdditionalSessionInfo.SessionInfo>?) {
    }

    /**
     * A JSON string for a success replaces report_use_tls on both records; a failure is appended
     * to each record's failure list; other event types and non-string results are ignored, and the
     * method always returns null.
     */
    override fun onTlsResult(tlsResult: Any?, eventType: AcctEventListener.AcctEventData?): Boolean? {
        val ok = AcctEventListener.AcctEventData.UseTlsSuccess
        val err = AcctEventListener.AcctEventData.UseTlsFailure
        when (eventType) {
            ok -> if (tlsResult is String) {
                JsonUtils.fromJson(tlsResult, QyAccMobileAttemptBean.TlsOk::class.java)?.let { tls ->
                    attemptBean?.report_use_tls = tls
                    qualityBean?.report_use_tls = tls
                }
            }

            err -> if (tlsResult is String) {
                JsonUtils.fromJson(tlsResult, QyAccMobileAttemptBean.TlsErr::class.java)?.let { tls ->
                    attemptBean?.report_use_tls_failed.apply {
                        // A null or empty list is replaced by a new one before adding, so the
                        // first failure always lands in a fresh list.
                        if (isNullOrEmpty())
                            attemptBean?.report_use_tls_failed = ArrayList()
                        attemptBean?.report_use_tls_failed?.add(tls)
                    }
                    qualityBean?.report_use_tls_failed.apply {
                        if (isNullOrEmpty())
                            qualityBean?.report_use_tls_failed = ArrayList()
                        qualityBean?.report_use_tls_failed?.add(tls)
                    }
                }
            }
        }
        return null
    }

    override fun onCodePair(firstCode: Int?, secondCode: Int?) {
    }

    override fun onVpnEventExtra(
        context: Context?,
        flag: Boolean,
        code: Int,
        msg: String?,
        detail: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun onStringList(values: List<String>?) {
    }

    override fun onSomeString(value: String?) {
    }

    override fun onVpnStatusExtra(
        context: Context?,
        status: String?,
        code: Int?,
        msg: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun onSpeedSamples(samples: HashMap<String, Float>?) {
    }

    override fun onAccEventExtra(
        context: Context?,
        event: String?,
        code: Int?,
        msg: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        if (null == context) return
        // Each event is stored followed by a dash: appending "A" then "B" stores "A-B-".
        SharedPreferencesUtils.read(context, key = "QyVpnEventStr").apply {
            SharedPreferencesUtils.write(context, key = "QyVpnEventStr", "${if (isNullOrEmpty()) "" else this}$vpnEvent-")
            AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventLog(context)}")
        }
    }

    override fun clearVpnEventLog(context: Context?) {
        if (null == context) return
        // After removal the next append starts a new string, and getVpnEventLog returns an empty
        // string until then.
        SharedPreferencesUtils.remove(context, key = "QyVpnEventStr")
    }

    /**
     * A null context gives "Unknown" and a missing value gives an empty string; one trailing dash
     * is stripped, so "A-B-" is returned as "A-B".
     */
    fun getVpnEventLog(context: Context?): String {
        if (null == context) return "Unknown"
        var logs = SharedPreferencesUtils.read(context, key = "QyVpnEventStr")
        if (null == logs) logs = ""
        if (logs.isNotBlank() && logs.endsWith("-"))
            logs = logs.substring(0, logs.length - 1)
        return logs
    }
}
