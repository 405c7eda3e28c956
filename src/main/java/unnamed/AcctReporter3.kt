/*
 * Builds two report records per acceleration session, an attempt bean and a quality bean, and
 * posts each as raw JSON to the report server. initAttemptBean and initQualityBean create a fresh
 * bean stamped with the current session id and a synced start time. The listener callbacks then
 * patch fields such as error detail, client IP, TLS results, speed mode and CN2 figures on
 * whichever beans exist, and do nothing to a bean that is null. reportAttemptEnd and
 * reportQualityOnStop turn the start time into a duration, finish the error text once per bean and
 * send it; a bean is dropped only after a successful send of that same instance. A dash-joined VPN
 * event trail kept in VpnEventStore is folded into both error messages.
 */
package unnamed

import android.content.Context
import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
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
import java.io.File
import java.util.UUID
import app.log.AccManager
import res.ResourceIds
import app.log.FileHashManager

/**
 * Collects acceleration attempt and quality statistics and reports them to the server.
 */
class AcctReporter3 : AcctEventListener {
    /**
     * Set by newSessionId and cleared by onAcctReset; it is copied into each bean at build time,
     * so a bean built while it is null carries a null id.
     */
    private var sessionId: String? = null

    /**
     * Its login_credential is the first choice for the Login-Credential header of both reports,
     * with the accelerator's qyUserToken and then an empty string as fallbacks.
     */
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    /**
     * Built by initAttemptBean; while null, the attempt-side callbacks change nothing and
     * reportAttemptEnd returns at once.
     */
    private var attemptBean: QyAccDolphinAttemptBean? = null

    /**
     * True while an attempt request is in flight, which blocks a second send until one of the
     * request callbacks clears it.
     */
    private var attemptReporting = false

    /**
     * Set once the duration, error suffix and geoip hash have been applied, so a resend after a
     * failure neither subtracts the start time again nor appends a second suffix; only
     * initAttemptBean clears it.
     */
    private var attemptPrepared = false

    /**
     * Built by initQualityBean; while null, reportQualityOnStop returns at once and quality-side
     * updates are dropped.
     */
    private var qualityBean: QyAccDolphinQualityBean? = null

    /**
     * True while a quality request is in flight; it is cleared in both request callbacks and by
     * onAcctReset.
     */
    private var qualityReporting = false

    /**
     * Set once the duration and error suffix have been applied to the current quality bean; only
     * initQualityBean clears it.
     */
    private var qualityPrepared = false

    private var sessionClosed = false

    fun newSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        // Without a context nothing is stored.
        context ?: return
        val eventStr = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        // Each event is stored with a trailing dash, so appending "a" and then "b" leaves "a-b-".
        VpnEventStore.put(context, "QyVpnEventStr", "$eventStr$vpnEvent-")

        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${readVpnEventStr(context)}")
    }

    override fun clearVpnEvents(context: Context?) {
        context ?: return
        // Removes the whole trail, so the next append starts from an empty string.
        VpnEventStore.remove(context, "QyVpnEventStr")
    }

    fun readVpnEventStr(context: Context?): String {
        // This "Unknown" ends up inside the error messages when the report methods get no context,
        // though both of them return before sending in that case.
        context ?: return "Unknown"
        var result = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        // For example, a stored "a-b-" is returned as "a-b", and an empty store gives "".
        if (result.isNotBlank()) {
            // drop the trailing "-" separator
            if (result.endsWith("-")) {
                result = result.substring(0, result.length - 1)
            }
        }
        return result
    }

    override fun onSdkEvent(
        context: Context?,
        success: Boolean,
        code: Int,
        msgPrefix: String?,
        vpnEvent: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun onAcctEvent(
        context: Context?,
        eventType: String?,
        code: Int?,
        msgPrefix: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun onAcctStart(
        context: Context?,
        acctMode: String?,
        acctModeCode: Int?,
        udpMode: String?,
        vararg extraObj: Any?
    ) {
    }

    override fun initAttemptBean(context: Context?, code: Int?, message: String?, subCode: Int?, subMessage: String?) {
        val accelerator = QyAccelerator.getInstanceOrNull()
        // If the accelerator does not exist, the start time is null and reportAttemptEnd then
        // leaves try_time_millisecond null.
        val sdfh = accelerator?.curSyncDateTimeMill()

        val attemptTryTime = QyAccDolphinAttemptBean.TryTime(sdfh)
        val tryNetworkType = AccManager.getInstance().getNetworkTypeName(context)
        val attemptClientToFrontNode = QyAccDolphinAttemptBean.ClientToFrontNode()

        val attemptErrorDetail = QyAccDolphinAttemptBean.ErrorDetail()
        val attemptSpeedMode = QyAccDolphinAttemptBean.SpeedMode()

        val appVersion = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        attemptPrepared = false
        // The constructor arguments are positional, so their order must match the bean's
        // constructor.
        attemptBean = QyAccDolphinAttemptBean(
            attemptTryTime,
            tryNetworkType,
            sessionId,
            code,
            subCode,
            subMessage,
            attemptClientToFrontNode,
            attemptErrorDetail,
            attemptSpeedMode,
            appVersion
        )
    }

    override fun onIpList(ipList: List<String>?) {
    }

    override fun onErrorCodes(upErrorCode: Int?, downErrorCode: Int?) {
    }

    override fun onSoLayerError(soLayerErrorMsg: Int?, popMsg: String?) {
        // Only positive codes are recorded; zero, negative or null leave both beans unchanged. A
        // blank or null popMsg falls back to a generated text, so code 12 gives
        // "SoLayerErrMsgEmpty(12)".
        soLayerErrorMsg?.takeIf { it > 0 }?.let {
            val soErrMsg = popMsg?.takeIf {
                it.isNotBlank()
            } ?: "SoLayerErrMsgEmpty(${it})"
            // Both report methods fill error_code only when it is null or negative, so a positive
            // code set here wins over the one they would write.
            attemptBean?.error_detail?.error_code = it
            attemptBean?.error_detail?.error_msg = soErrMsg
            qualityBean?.error_detail?.error_code = it
            qualityBean?.error_detail?.error_msg = soErrMsg
        }
    }

    override fun onApiCodeChanged(apiCode: Int?) {
        apiCode?.let {
            // Only the attempt bean carries api_code; a null code keeps the previous value.
            attemptBean?.error_detail?.api_code = it
        }
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    override fun setGeoIp(flag: Int?, geoIpVersion: String?) {
        // Here md5 holds the version string. reportAttemptEnd treats that value as a file path and
        // replaces it with the file's MD5, or clears flag and md5 when no such file exists.
        attemptBean?.geoip?.let {
            it.flag = flag
            it.md5 = geoIpVersion
        }
    }

    override fun onClientIpChanged(clientIp: String?, clientPort: Int?, cn2Host: String?, cn2Port: Float?) {
        // Only the IP is recorded, and it goes to both beans. The port and CN2 arguments are not
        // stored.
        clientIp?.let {
            attemptBean?.client_to_frontnode?.ip = it
            qualityBean?.client_to_frontnode?.ip = it
        }

    }

    override fun setCn2Ips(cn2Ip: String?, cn2DownloadIp: String?) {
        // The CN2 addresses go to the attempt bean only, and each null argument keeps the earlier
        // value.
        cn2Ip?.let {
            attemptBean?.client_to_frontnode?.cn2_ip = it
        }
        cn2DownloadIp?.let {
            attemptBean?.client_to_frontnode?.cn2_download_ip = it
        }
    }

    override fun setCn2Band(
        upTransit: Int?,
        upBand: Float?,
        downTransit: Int?,
        downBand: Float?
    ) {
        // Each null argument leaves the previous value in place, so partial updates are possible.
        upTransit?.let {
            attemptBean?.cn2_band?._loadtransit = it
        }
        upBand?.let {
            attemptBean?.cn2_band?.loadband = it
        }
        downTransit?.let {
            attemptBean?.cn2_band?._downtransit = it
        }
        downBand?.let {
            attemptBean?.cn2_band?.downband = it
        }
    }

    override fun addNetLinkResult(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        // The result is added only if the quality bean, its dual-channel record and its list all
        // exist; otherwise it is dropped.
        result?.let {
            qualityBean?.dual_channel_acct_result?.let { result0->
                result0.netLinkDetectionResult?.add(result)
            }
        }
        // This runs on every call, even when result is null, so switch_times counts calls rather
        // than stored results.
        qualityBean?.dual_channel_acct_result?.let {
            it.switch_times = qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!!
        }
    }

    override fun onTlsResult(
        result: Any?,
        eventData: AcctEventData?
    ): Boolean? {
        // The result must be a JSON string, and other types are ignored. A parsed TlsOk replaces
        // the earlier success on both beans, while each TlsErr is appended to the failure lists.
        when (eventData) {
            AcctEventData.UseTlsSuccess -> {
                if (result is String) {
                    val success = JsonUtils.fromJson(result, QyAccMobileAttemptBean.TlsOk::class.java)
                    success?.let {
                        attemptBean?.report_use_tls = it
                        qualityBean?.report_use_tls = it
                    }
                }
            }

            AcctEventData.UseTlsFailure -> {
                if (result is String) {
                    val failureList = JsonUtils.fromJson(result, QyAccMobileAttemptBean.TlsErr::class.java)
                    failureList?.let { failure ->
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                            attemptBean?.report_use_tls_failed = ArrayList()
                        }
                        attemptBean?.report_use_tls_failed?.add(failure)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                            qualityBean?.report_use_tls_failed = ArrayList()
                        }
                        qualityBean?.report_use_tls_failed?.add(failure)
                    }
                }
            }

            else -> {}
        }
        // Always returns null, whatever the event.
        return null
    }

    override fun onSpeedModeChanged(modeName: String?) {
        modeName?.let {
            val teldaRex = QyAccelerator.AccMode.TeldaRex
            // Only an exact match with the TeldaRex service flag counts as proxy mode, which gives
            // code 4. Any other name is reported as "qy-vpn-udp" with code 3.
            val isTeldaRex = it == teldaRex.serviceFlag
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:${modeName} isTeldaRex:${isTeldaRex}")
            // Both beans get the same mode. A bean built after this call keeps its default
            // SpeedMode until the mode changes again.
            attemptBean?.speed_mode?.let { speedMode ->
                speedMode.mode_name = if (isTeldaRex) teldaRex.serviceFlag else "qy-vpn-udp"
                speedMode.mode_code = if (isTeldaRex) 4 else 3
            }
            qualityBean?.speed_mode?.let { speedMode ->
                speedMode.mode_name = if (isTeldaRex) teldaRex.serviceFlag else "qy-vpn-udp"
                speedMode.mode_code = if (isTeldaRex) 4 else 3
            }
        }
    }

    override fun onNodeListReceived(
        accFilterNode: String?,
        outCountryNodes: ArrayList<QyAcctNodeBean.Node>?,
        groupedByLatencyTag: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {
        // IGNORED
    }

    override fun onStringEvent(eventStr: String?) {
    }

    override fun onNodeUploadInfo(info: AdditionalNodeUploadInfo?) {
        // IGNORED
    }

    override fun onSessionInfos(sessionInfos: List<AdditionalSessionInfo.SessionInfo>?) {
        // IGNORED
    }

    override fun onSpeedSamples(speedSamples: HashMap<String, Float>?) {
        // IGNORED
    }

    override fun setUserInfo(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
        // Passing null removes the credential, and the reports then fall back to the accelerator
        // token.
        this.userInfo = userInfo
    }

    /**
     * This clears all per-session state, including the in-flight flags, so a callback for a
     * request sent before the reset can still clear a flag set after it. A new session id
     * is made only when the SDK stops. Otherwise the next session starts with a null id until
     * newSessionId is called.
     */
    override fun onAcctReset(isSdkStop: Boolean, extraFlag: Boolean?) {
        // The id is cleared before newSessionId runs, so a stop leaves a fresh id rather than
        // null.
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptReporting = false
        qualityReporting = false
        sessionClosed = false
        if (isSdkStop) {
            newSessionId()
        }
    }

    override fun reportAttemptEnd(
        context: Context?,
        errCode: Int?,
        errMsg: String?,
        isSupplement: Boolean?,
        isSuccess: Boolean?,
        vararg extraObj: Any?
    ) {
        // Only one attempt report can be in flight at a time. attemptReporting is set before the
        // request and cleared in both callbacks. On failure attemptBean is kept, so a later call
        // resends it, though each pass appends another error suffix.
        val bean = attemptBean ?: return
        // Without a context nothing is sent and the in-flight flag stays clear, so a later call
        // with a context can still report.
        if (!attemptReporting&&context!=null) {
            attemptReporting = true
            // An earlier positive code, such as one from onSoLayerError, is kept; only a null or
            // negative code is replaced by errCode.
            if ((bean.error_detail?.error_code ?: -1) < 0) {
                bean.error_detail?.error_code = errCode
            }
            // The suffix is "[errMsg(trail)(errCode)]", so errMsg "timeout" with trail "a-b" and
            // code 7 gives "[timeout(a-b)(7)]". A supplement call appends the string resource
            // instead.
            if (!attemptPrepared) bean.error_detail?.error_msg = StringBuilder().apply {
                append(bean.error_detail?.error_msg)
                val errFlag = when (isSupplement == true) {
                    true -> context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
                    else -> "[${errMsg}(${readVpnEventStr(context)})(${errCode})]"
                }
                append(errFlag)
            }.toString()
            if (!attemptPrepared) {
                // Turns the start timestamp into elapsed ms: a start of 1000 and a current time of
                // 4500 give 3500. If the accelerator is gone, the field becomes null.
                bean.try_time?.let {
                    it.try_time_millisecond?.let { start ->
                        it.try_time_millisecond =
                            QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(start.toLong())
                    }
                }
            }
            // When the value left by setGeoIp names an existing file, md5 becomes that file's
            // hash; otherwise flag becomes 0 and md5 null.
            if (!attemptPrepared) bean.geoip?.let {
                val fg = it.md5
                if (!fg.isNullOrBlank() && File(fg).exists()) {
                    it.md5 = FileHashManager.fileMd5(File(fg))
                } else {
                    it.flag = 0
                    it.md5 = null
                }
            }
            // This is set before the send, so a retry after a failure skips the three preparation
            // steps above.
            attemptPrepared = true
            // The flag is recomputed on every call: it is 1 for errCode 400 or a supplement call,
            // and 0 otherwise.
            bean._success = if (errCode == 400 || isSupplement == true) 1 else 0
            val requestJson = JsonUtils.toJson(bean, null)
            // The bean is posted as a raw body under the key "json", with caching off, to the
            // attempt path under serverAddressReport.
            QyReqRequester.getInstance().execReqApiRequest(
                url = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/v1/client/game_acct_try",
                requestType = QyReqRequester.RequestMode.PostByRaw,
                map = mapOf(
                    "json" to requestJson
                ),
                headers = mapOf(
                    "Login-Credential" to (userInfo?.login_credential ?: QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                ),
                useCache = false,
                callback = object : QyReqRequesterAllCallback {
                    override fun onSuccess(p0: String?, requestData: Any?, extra: Any?) {
                        AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                        // The bean is cleared only if it is still the current one, so a bean built
                        // by initAttemptBean while the request ran survives.
                        if (attemptBean === bean) attemptBean = null
                        attemptReporting = false
                    }

                    override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
                        AccManager.getInstance().logDebug("=======>加速尝试上报失败!(${errCode})${errMsg}")
                        // attemptBean is kept here, so the next reportAttemptEnd resends the same
                        // prepared bean.
                        attemptReporting = false
                        return false
                    }

                }
            )
        }
    }

    override fun initQualityBean(context: Context?, errCode: Int?, errMsg: String?, closeType: Int?, closeMsg: String?) {
        // This start time is later turned into acct_time_millisecond, the session duration, by
        // reportQualityOnStop.
        val sessionTime = QyAccelerator.getInstanceOrNull()
            ?.curSyncDateTimeMill()
        val qualityTime = QyAccDolphinQualityBean.QualityTime(sessionTime)
        val networkType = AccManager.getInstance().getNetworkTypeName(context)
        val clientToFrontNode = QyAccDolphinQualityBean.ClientToFrontNode()
        val closeWay = QyAccDolphinQualityBean.CloseWay()
        val errorDetail = QyAccDolphinQualityBean.ErrorDetail()
        val speedMode = QyAccDolphinQualityBean.SpeedMode()
        qualityPrepared = false
        // Replaces any unsent quality bean. qualityPrepared was cleared just before, so the next
        // stop report prepares this bean afresh.
        qualityBean = QyAccDolphinQualityBean(
            qualityTime,
            networkType,
            sessionId,
            errCode,
            closeType,
            closeMsg,
            clientToFrontNode,
            closeWay,
            errorDetail,
            speedMode,
            QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    override fun reportQualityOnStop(context: Context?, stopReason: AcctStopReason, vararg extraObj: Any?) {
        val bean = qualityBean ?: return
        if (!qualityReporting&&context!=null) {
            qualityReporting = true
            // Three reasons count as user or app stops: a normal stop, an app-layer stop and a
            // game switch. Any other reason counts as the other case.
            val isOffLine = when (stopReason) {
                AcctStopReason.UserNormalStop, AcctStopReason.AppLayerCallStop, AcctStopReason.UserSwitchGame -> {
                    true
                }

                else -> {
                    false
                }
            }
            // User or app stops give code 1 with name "NORMAL"; every other reason gives code 2
            // with name "OFFLINE".
            bean.close_way?.let {
                it.code = if (isOffLine) 1 else 2
                it.name = if (isOffLine) "NORMAL" else "OFFLINE"
            }
            // When no positive code is recorded, user or app stops report 0 and other reasons
            // report -1.
            if ((bean.error_detail?.error_code ?: -1) < 0) {
                bean.error_detail?.error_code = if (isOffLine) 0 else -1
            }
            if (!qualityPrepared) bean.error_detail?.let {
                // Appends the event trail and the reason's string form in brackets, and does so
                // only once per bean, because of qualityPrepared.
                it.error_msg = "${it.error_msg}[${readVpnEventStr(context)}(${stopReason})]"
            }
            if (!qualityPrepared) {
                bean.acct_time?.let {
                    // Start 1000 and now 61000 give a duration of 60000 ms. A missing accelerator
                    // sets the field to null.
                    it.acct_time_millisecond?.let { start ->
                        it.acct_time_millisecond =
                            QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(start.toLong())
                    }
                }
                qualityPrepared = true
            }

            val reportJson = JsonUtils.toJson(bean, null)

            // Same request shape as the attempt report, sent to the quality path with the same
            // credential fallback chain.
            QyReqRequester.getInstance().execReqApiRequest(
                url = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/v1/client/game_acct_quality",
                requestType = QyReqRequester.RequestMode.PostByRaw,
                map = mapOf("json" to reportJson),
                headers = mapOf("Login-Credential" to (userInfo?.login_credential ?: QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")),
                useCache = false,
                callback = object : QyReqRequesterAllCallback {
                    override fun onSuccess(p0: String?, requestData: Any?, extra: Any?) {
                        AccManager.getInstance().logDebug("=======>加速质量上报成功")
                        // The identity check keeps a quality bean built during the request from
                        // being discarded.
                        if (qualityBean === bean) qualityBean = null
                        qualityReporting = false
                    }

                    override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
                        AccManager.getInstance().logDebug("=======>加速质量上报失败!(${errCode})${errMsg}")
                        // The bean stays in place, so another stop report resends it without
                        // preparing it again.
                        qualityReporting = false
                        return false
                    }

                }
            )
        }
    }
}
