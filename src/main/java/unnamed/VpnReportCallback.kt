/*
 * Turns accelerator events into two upload records, a connection-attempt record and a
 * session-quality record, and posts each as raw JSON to the report server. The init methods create
 * a fresh record stamped with the current session id. The setter callbacks fill whichever records
 * exist and do nothing to a record that is null. The report methods then finish the record once
 * and upload it. An in-flight flag blocks overlapping uploads, a prepared flag keeps one-time
 * edits from repeating on retry, and reset clears everything between sessions.
 */
package unnamed

import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.QyAccelerator.AccMode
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
import res.ResourceIds
import java.io.File
import java.util.UUID

/**
 * VPN事件回调监听器
 *
 * 负责将 [AcctEventListener] 的各类事件转换为 [QyAccDolphinAttemptBean]（加速尝试）/
 * [QyAccDolphinQualityBean]（加速质量）两个上报模型，并通过 [QyReqRequester] 上报到服务端。
 *
 * 核心职责：
 * - 管理上报用 sessionId（由 [newSessionId] 生成 UUID，尝试包/质量包均使用该 ID）
 * - 维护当前待上报的 [attemptBean]（加速尝试）和 [qualityBean]（加速质量）
 * - 收集回调事件（IP、CN2、TLS、错误信息等）并填充到 bean 中
 * - 控制上报时序：[reportAttempt] 上报成功后清空 attemptBean，[reportQuality] 上报成功后清空 qualityBean
 * - 累积诊断事件日志（[appendVpnEvent]），随上报的错误信息一并上报
 *
 */
class VpnReportCallback : AcctEventListener {
    /**
     * Public flag that reset sets back to false together with the in-flight markers.
     */
    var stopReported = false

    /**
     * Created by initAttempt, filled by the setters, and dropped by reset or by a successful
     * upload of this same instance.
     */
    var attemptBean: QyAccDolphinAttemptBean? = null

    /**
     * Created by initQuality; same lifecycle as attemptBean but uploaded by reportQuality.
     */
    var qualityBean: QyAccDolphinQualityBean? = null

    /**
     * 尝试包是否正在上报
     * 防止重复调用 [reportAttempt] 导致重复上报
     */
    private var attemptReporting = false

    /**
     * 质量包是否正在上报
     * 防止重复调用 [reportQuality] 导致重复上报
     */
    private var qualityReporting = false

    /**
     * Set after the first reportQuality pass, so a retry after a failed upload does not append the
     * event log again or subtract the elapsed time twice. Only initQuality clears it.
     */
    private var qualityPrepared = false

    /**
     * Same one-time guard for reportAttempt. Only initAttempt clears it, not reset.
     */
    private var attemptPrepared = false

    /**
     * 当前加速会话ID（UUID 格式）
     *
     * - 通过 [newSessionId] 生成新 ID
     * - 创建尝试包和质量包时写入其中
     * - 通过 [getSessionId] 读取
     * - [reset] 时清空为 null
     */
    private var sessionId: String? = null

    /**
     * Its login_credential is preferred for the Login-Credential header; without it the
     * accelerator token is used, then an empty string.
     */
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null
    override fun getSessionId(): String? {
        return sessionId
    }

    /**
     * 初始化尝试包数据（创建新的 [QyAccDolphinAttemptBean]）
     *
     * 其余字段由事件回调（[setClientIp]/[setCn2Band] 等）逐步填充，在 [reportAttempt] 中上报。
     */
    override fun initAttempt(context: Context?, code: Int?, source: String?, type: Int?, source2: String?) {
        // A new record must go through the one-time preparation in reportAttempt again.
        attemptPrepared = false
        // The session id is copied in now, so it is null unless newSessionId ran earlier, and
        // later id changes do not reach this record.
        attemptBean = QyAccDolphinAttemptBean(
            QyAccDolphinAttemptBean.TryTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId,
            code,
            type,
            source2,
            QyAccDolphinAttemptBean.ClientToFrontNode(),
            QyAccDolphinAttemptBean.ErrorDetail(),
            QyAccDolphinAttemptBean.SpeedMode(),
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
        )
    }

    /**
     * 填充并上报加速质量数据
     */
    override fun reportQuality(
        context: Context?,
        curStopAccInfo: AcctStopReason,
        vararg extraObj: Any?,
    ) {
        // Skips the call entirely while a previous quality upload is still pending.
        if (context != null && !qualityReporting) {
            // These three stop reasons count as a normal close (code 1, "NORMAL"); any other
            // reason is reported as code 2, "OFFLINE".
            val isNormal = curStopAccInfo == AcctStopReason.UserSwitchGame
                    || curStopAccInfo == AcctStopReason.UserNormalStop
                    || curStopAccInfo == AcctStopReason.AppLayerCallStop


            qualityBean?.let { attempt ->
                qualityReporting = true
                attempt.close_way?.code = if (isNormal) 1 else 2
                attempt.close_way?.name = if (isNormal) "NORMAL" else "OFFLINE"
                //错误码、错误信息
                val err_code = attempt.error_detail?.error_code ?: -1
                // Only a missing or negative code is replaced, so a positive code from
                // onSoLayerError survives. Example: an absent code reads as -1, and a normal stop
                // then stores 0.
                if (err_code < 0) {
                    attempt.error_detail?.error_code =
                        if (isNormal) 0 else -1
                }
                // The event log and the stop reason are appended once, as "[log(reason)]".
                if (!qualityPrepared) attempt.error_detail?.error_msg =
                    attempt.error_detail?.error_msg.plus("[${getVpnEventLog(context)}(${curStopAccInfo})]")
                // Turns the stored start timestamp into a duration: a stored 1000 with a current
                // time of 4500 becomes 3500. It stays null if either value is unavailable.
                if (!qualityPrepared) attempt.acct_time?.apply {
                    acct_time_millisecond = acct_time_millisecond?.let { millis ->
                        QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(millis.toLong())
                    }
                }
                qualityPrepared = true
                //序列化bean并发起上报
                val json = JsonUtils.toJson(attempt, null)
                // The report server base address plus the quality path, posted raw with the
                // serialized record under "json".
                QyReqRequester.getInstance().execReqApiRequest(
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/v1/client/game_acct_quality",
                    QyReqRequester.RequestMode.PostByRaw, mapOf("json" to json),
                    mapOf("Login-Credential" to (userInfo?.login_credential
                        ?: (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: ""))),
                    null, null,
                    null, null, null, null, null, null,
                    null, false, null,
                    null,
                    object : QyReqRequesterAllCallback {
                        override fun onSuccess(url: String?, p1: Any?, p2: Any?) {
                            AccManager.getInstance().logDebug("=======>加速质量上报成功")
                            // The identity check keeps a newer record, built by initQuality while
                            // this request was in flight, from being discarded.
                            if (qualityBean === attempt) qualityBean = null
                            qualityReporting = false
                        }

                        // On failure the record is kept and only the in-flight flag is cleared, so
                        // a later reportQuality can send it again without re-preparing it.
                        override fun onFailure(url: String?, errorCode: Int, p2: Any?): Boolean {
                            AccManager.getInstance()
                                .logDebug("=======>加速质量上报失败!($errorCode)$url");qualityReporting =
                            false
                            return false
                        }

                    })

            }
        }
    }

    /**
     * 追加一条VPN事件到事件日志
     */
    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        // Events are stored through VpnEventStore under one key, each followed by "-". For example
        // "A-" becomes "A-B-".
        if (context == null) return
        val lastStr = VpnEventStore.get(context, "QyVpnEventStr").orEmpty()
        VpnEventStore.put(context, "QyVpnEventStr", "${lastStr}${vpnEvent}-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventLog(context)}")
    }

    /**
     * Does nothing here; the same holds for the other empty callbacks below.
     */
    override fun onVpnStatus(
        context: Context?,
        vpnConnected: Boolean,
        code: Int,
        action: String?,
        event: String?,
        vararg extraObj: Any?,
    ) {
    }

    override fun onCodeEvent(code: Int?, type: Int?) {}
    override fun onAcctNodeList(
        action: String?,
        networkList: ArrayList<QyAcctNodeBean.Node>?,
        targetList: Map<String, ArrayList<QyAcctNodeBean.Node>>?,
    ) {
    }

    override fun onSoLayerError(code: Int?, msg: String?) {
        // A null code is treated as 0 and ignored. Only positive codes overwrite the error of both
        // records.
        if ((code ?: 0) > 0) {
            // A blank message becomes a placeholder that still carries the code.
            val errorMsg = if (msg.isNullOrBlank()) "SoLayerErrMsgEmpty($code)" else msg
            attemptBean?.error_detail?.error_code = code
            attemptBean?.error_detail?.error_msg = errorMsg
            qualityBean?.error_detail?.error_code = code
            qualityBean?.error_detail?.error_msg = errorMsg
        }
    }

    /**
     * Only records created after this call receive the new id.
     */
    fun newSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun initVpnEventLog(context: Context?) {
        // Clears the stored log so appendVpnEvent starts from empty.
        context?.let { VpnEventStore.remove(it, "QyVpnEventStr") }
    }

    fun getVpnEventLog(context: Context?): String {
        if (context == null) return "Unknown"
        val eventLog = VpnEventStore.get(context, "QyVpnEventStr").orEmpty()
        // Drops the trailing separator, so "A-B-" is returned as "A-B". A null context yields
        // "Unknown".
        val lastStr = if (eventLog.isNotBlank() && eventLog.endsWith("-")) eventLog.substring(0, eventLog.length - 1) else eventLog
        return lastStr
    }

    /**
     * 设置客户端到前端节点的IP
     */
    override fun setClientIp(clientIp: String?, clientPort: Int?, usage: String?, latencyMs: Float?) {
        // Only the IP is recorded, on both records; port, usage and latency are ignored.
        clientIp?.let {
            attemptBean?.client_to_frontnode?.ip = clientIp
            qualityBean?.client_to_frontnode?.ip = clientIp
        }
    }

    /**
     * 设置CN2地址
     */
    override fun setCn2Ip(cn2Ip: String?, cn2DownIp: String?) {
        // Writes to the attempt record only; each address is set only when it is non-null.
        if (cn2Ip != null) attemptBean?.client_to_frontnode?.cn2_ip = cn2Ip
        if (cn2DownIp != null) attemptBean?.client_to_frontnode?.cn2_download_ip = cn2DownIp
    }



    override fun initQuality(context: Context?, code: Int?, source: String?, type: Int?, source2: String?) {
        // Clears the one-time guard for the new record; the session id is captured as in
        // initAttempt.
        qualityPrepared = false
        qualityBean = QyAccDolphinQualityBean(
            QyAccDolphinQualityBean.QualityTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
            AccManager.getInstance().getNetworkTypeName(context),
            sessionId, code,
            type,
            source2,
            QyAccDolphinQualityBean.ClientToFrontNode(),
            QyAccDolphinQualityBean.CloseWay(),
            //code
            //name
            QyAccDolphinQualityBean.ErrorDetail(),
            //code
            //msg
            QyAccDolphinQualityBean.SpeedMode(),
            //name
            //code
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion,
        )
    }


    override fun setNodeMode(mode: String?) {
        if (mode != null) {
            // A null mode leaves both records untouched.
            val isTeldaRex = mode == AccMode.TeldaRex.serviceFlag
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$mode isTeldaRex:$isTeldaRex")

            // Matching mode gets code 4 and keeps the service flag as its name; any other mode
            // becomes "qy-vpn-udp" with code 3.
            attemptBean?.speed_mode?.apply {
                mode_name = if (isTeldaRex) AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                mode_code = if (isTeldaRex) 4 else 3
            }
            qualityBean?.apply {
                speed_mode?.apply {
                    mode_name = if (isTeldaRex) AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
                    mode_code = if (isTeldaRex) 4 else 3
                }
            }
        }
    }


    /**
     * 根据TLS回调事件填充尝试包/质量包的TLS相关字段
     */
    override fun handleTlsResult(v: Any?, event: AcctEventData?): Boolean? {
        when (event) {
            AcctEventData.UseTlsSuccess -> {
                if (v is String) {
                    (JsonUtils.fromJson(v, QyAccMobileAttemptBean.TlsOk::class.java) as QyAccMobileAttemptBean.TlsOk?)?.also {
                        attemptBean?.report_use_tls = it
                        qualityBean?.report_use_tls = it
                    }
                }
            }

            AcctEventData.UseTlsFailure -> {
                if (v is String) {
                    (JsonUtils.fromJson(v, QyAccMobileAttemptBean.TlsErr::class.java) as QyAccMobileAttemptBean.TlsErr?)?.also {
                        // Failures accumulate; a list is created when it is null or empty, and the
                        // same parsed object is added to each record.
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
            }

            else -> {}
        }

        // Always returns null, whatever the event.
        return null

    }

    /**
     * 清空会话ID、尝试包、质量包和各上报标记；isSessionEnd 为 true 时重新生成会话ID
     */
    override fun reset(isSessionEnd: Boolean, isStart: Boolean?) {
        // The prepared flags are not touched here; the next init call clears them.
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptReporting = false
        qualityReporting = false
        stopReported = false
        //1，清空sessionId 2，清空 attemptBean 3，清空qualityBean 4，重置阻止上报flag
        if (isSessionEnd) {
            // With isSessionEnd false the id stays null until newSessionId is called.
            newSessionId()
        }
    }

    override fun setGeoIp(flag: Int?, md5: String?) {
        // Here md5 holds a file path; reportAttempt later swaps it for the file's hash.
        attemptBean?.geoip?.apply {
            this.flag = flag
            this.md5 = md5
        }
    }

    /**
     * Runs only with a context and no attempt upload in flight; with no attemptBean it does
     * nothing.
     */
    override fun reportAttempt(context: Context?, dolphinCode: Int?, supplCode: String?, success: Boolean?, replacement: Boolean?, vararg extraObj: Any?) {
        //防止重复上报
        if (context == null || attemptReporting) return
        attemptBean?.apply {
            attemptReporting = true
            // A missing or negative code is replaced by dolphinCode, which may be null. Example:
            // -1 with dolphinCode 7 gives 7, while 12 stays 12.
            error_detail?.error_code = (error_detail?.error_code ?: -1).let { currentCode ->
                if (currentCode < 0) dolphinCode else currentCode
            }
            // On success a localized supplement is appended; otherwise
            // "[supplCode(eventLog)(dolphinCode)]" is appended. This happens once per record.
            if (!attemptPrepared) error_detail?.error_msg = buildString {
                append(error_detail?.error_msg)
                append(if (success == true) context.getString(ResourceIds.Strings.msg_stop_acc_supplement) else "[${supplCode}(${getVpnEventLog(context)})(${dolphinCode})]")
            }
            if (!attemptPrepared) try_time?.try_time_millisecond = try_time?.try_time_millisecond?.let { millis ->
                QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(millis.toLong())
            }
            // An existing file at the path is replaced by its MD5; a blank or missing path resets
            // flag to 0 and md5 to null.
            if (!attemptPrepared) geoip?.apply {
                val path = md5
                if (!path.isNullOrBlank() && File(path).exists()) {
                    md5 = FileHashManager.getFileMd5(File(path))
                } else {
                    flag = 0
                    md5 = null
                }
            }
            attemptPrepared = true
            // Recomputed on every call: 1 when dolphinCode is 400 or success is true, otherwise 0.
            is_success = if (dolphinCode == 400 || success == true) 1 else 0
            val json = JsonUtils.toJson(this, null)
            QyReqRequester.getInstance().execReqApiRequest(
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/v1/client/game_acct_try",
                QyReqRequester.RequestMode.PostByRaw, mapOf("json" to json),
                mapOf("Login-Credential" to (userInfo?.login_credential
                    ?: (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: ""))),
                null, null,
                null, null, null, null, null, null,
                null, false, null, null,
                object : QyReqRequesterAllCallback {
                    override fun onSuccess(url: String?, p1: Any?, p2: Any?) {
                        AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                        // Drops the record only if no newer attempt record replaced it during the
                        // request.
                        if (attemptBean === this@apply) attemptBean = null
                        attemptReporting = false
                    }

                    // Keeps the record for a retry; attemptPrepared stops the message and timing
                    // from being applied twice.
                    override fun onFailure(url: String?, errorCode: Int, p2: Any?): Boolean {
                        AccManager.getInstance().logDebug("=======>加速尝试上报失败!($errorCode)$url")
                        attemptReporting = false
                        return false
                    }

                }
            )

        }
    }

    /**
     * A non-null result is appended to the quality record's detection list.
     */
    override fun addNetLinkResult(bean: DualChannelAcctResult.NetLinkDetectionResult?) {
        bean?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it)
        }
        // switch_times is incremented on every call, even when bean is null; for example 2 becomes
        // 3.
        qualityBean?.dual_channel_acct_result?.switch_times =
            qualityBean?.dual_channel_acct_result?.let { it.switch_times + 1 }!!
    }

    override fun setApiCode(code: Int?) {
        // Only the attempt record carries the API code.
        code?.let { attemptBean?.error_detail?.api_code = it }
    }

    override fun onNodeUpload(info: AdditionalNodeUploadInfo?) {

    }

    override fun setCn2Band(success: Int?, ps: Float?, netType: Int?, wifi: Float?) {
        // Each non-null value is copied on its own into the attempt record's cn2_band.
        success?.let { attemptBean?.cn2_band?.is_loadtransit = success }
        ps?.let { attemptBean?.cn2_band?.loadband = ps }
        netType?.let { attemptBean?.cn2_band?.is_downtransit = netType }
        wifi?.let { attemptBean?.cn2_band?.downband = wifi }
    }

    override fun onIpList(ipList: List<String>?) {}
    override fun onMessage(msg: String?) {}
    override fun setUserInfo(info: QyUserInfoBean.QyUserInfoEntity?) {
        // Read by both upload methods when they build the Login-Credential header.
        userInfo = info
    }

    override fun onEvent(context: Context?, name: String?, success: Int?, code: String?, vararg extraObj: Any?) {
    }

    override fun onReportEvent(context: Context?, name: String?, code: Int?, msg: String?, vararg extraObj: Any?) {
    }

    override fun onSpeedStats(stats: HashMap<String, Float>?) {

    }

    override fun onSessionInfo(list: List<AdditionalSessionInfo.SessionInfo>?) {
    }


}
