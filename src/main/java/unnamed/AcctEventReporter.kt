/*
 * Builds two telemetry records for each acceleration run, an attempt bean and a quality bean, and
 * posts each one as raw JSON to the report server. initAttemptBean and initQualityBean stamp a
 * start time and the current session id. The listener callbacks then fill fields on whichever bean
 * exists, and reportAttemptResult and onStopReported finish and upload them. Each upload has an
 * uploading flag, so a call made while a request is in flight is dropped, and a prepared flag, so
 * the one-time finishing steps run once per bean even if a failed upload is sent again. VPN events
 * build up in VpnEventStore as a dash-separated string, which is copied into error messages.
 */
package unnamed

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
import app.log.AccManager
import res.ResourceIds
import acct.AcctEventListener
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class AcctEventReporter : AcctEventListener {
    /**
     * Stays null until resetSessionId runs. The init methods copy it when they build a bean, so
     * resetSessionId must come before them for the beans to carry an id.
     */
    private var sessionId: String? = null
    private var attemptBean: QyAccDolphinAttemptBean? = null
    private var qualityBean: QyAccDolphinQualityBean? = null
    /**
     * True from the moment the attempt request is sent until either callback runs; while it is
     * true, reportAttemptResult returns without doing anything.
     */
    private var attemptUploading = false
    private var qualityUploading = false
    private var closeReported = false
    /**
     * Set after the first finishing pass and cleared only by initQualityBean, not by onReset, so a
     * retry after a failed upload sends the same bean again without changing it.
     */
    private var qualityPrepared = false
    private var attemptPrepared = false
    /**
     * Its login_credential is preferred over the accelerator's token for the Login-Credential
     * header.
     */
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null

    override fun onStopReported(
        context: Context?,
        curStopAccInfo: AcctEventListener.AcctStopReason,
        vararg extraObj: Any?
    ) {
        context ?: return
        // A stop report that arrives during an upload is discarded, not queued.
        if (qualityUploading) {
            return
        }

        //### 除了正常停止/用户切换游戏/应用层调用停止认为是正常停止，其他情况都认为是掉线
        val offlineFlag = !(curStopAccInfo == AcctEventListener.AcctStopReason.UserSwitchGame
                || curStopAccInfo ==  AcctEventListener.AcctStopReason.UserNormalStop
                || curStopAccInfo ==  AcctEventListener.AcctStopReason.AppLayerCallStop)
        
        //===>本次加速质量日志上报
        qualityBean?.let {
            qualityUploading = true
            it.close_way?.code = if (offlineFlag) 2 else 1
            it.close_way?.name = if (offlineFlag) "OFFLINE" else "NORMAL"
            // A missing or negative code means onErrorReported never stored one, since it keeps
            // only positive codes. An offline stop then records -1 and a normal stop records 0.
            // For example, UserNormalStop with no earlier error gives 0, while a stop reason
            // outside the three normal ones gives -1. A positive code is kept unchanged.
            var errorCode = it.error_detail?.error_code ?: -1
            if (errorCode < 0) {
                it.error_detail?.error_code = if (offlineFlag) -1 else 0
            }
            // Appends the event history and the stop reason once. For example, message "x", stored
            // history "a-b-" and reason UserNormalStop give "x[a-b(UserNormalStop)]".
            if (!qualityPrepared) it.error_detail?.apply {
                error_msg = "$error_msg[${getVpnEventHistory(context)}($curStopAccInfo)]"
            }
            // acct_time_millisecond holds the start time until the report, then becomes the
            // elapsed duration, e.g. start 1000 and synced now 61000 gives 60000. Calling this
            // twice on one bean would subtract from a duration, which the qualityPrepared flag
            // prevents.
            if (!qualityPrepared) it.acct_time?.acct_time_millisecond?.let { startTime ->
                it.acct_time?.acct_time_millisecond =
                    QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(startTime.toLong())
            }
            // Set before sending, so if the upload fails a later onStopReported resends the
            // already finished bean without changing it again.
            qualityPrepared = true
            val retJson = JsonUtils.toJson(it, null)
            // The credential falls back from the user info, to the accelerator token, to an empty
            // string.
            val headers = mapOf(
                Pair("Login-Credential", userInfo?.login_credential
                    ?: QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
            )
            // The serialized bean is sent as the "json" parameter in PostByRaw mode to the quality
            // endpoint under serverAddressReport.
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_quality",
                QyReqRequester.RequestMode.PostByRaw,
                mapOf(
                    Pair(
                        "json", retJson
                    )
                ),
                headers,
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
                null,
                object : QyReqRequesterAllCallback {
                    // On failure the bean and qualityPrepared are left as they are, so the next
                    // stop report can send it again.
                    override fun onFailure(
                        t: String?,
                        errCode: Int,
                        extra: Any?
                    ): Boolean {
                        AccManager.getInstance().logDebug("=======>加速质量上报失败!($errCode)$t")
                        qualityUploading = false
                        return false
                    }

                    override fun onSuccess(t: String?, data: Any?, extra: Any?) {
                        AccManager.getInstance().logDebug("=======>加速质量上报成功")
                        // The identity check keeps a bean that initQualityBean created while this
                        // request was in flight.
                        if (qualityBean === it) qualityBean = null
                        qualityUploading = false
                    }
                })
        }
    }

    /**
     * No-op callbacks; these events are not recorded in either bean.
     */
    override fun onString(str: String?) {
    }

    override fun onStringList(strList: MutableList<String>?) {
    }

    /**
     * Always returns null. The event must be a JSON string, and any other event type is ignored.
     */
    override fun onTlsResult(
        event: Any?,
        dat: AcctEventListener.AcctEventData?
    ): Boolean? {
        dat ?: return null

        when (dat) {
            AcctEventListener.AcctEventData.UseTlsSuccess -> {

                if (null != event && event is String) {
                    val tlsOk: QyAccMobileAttemptBean.TlsOk? =
                        JsonUtils.fromJson<QyAccMobileAttemptBean.TlsOk>(
                            event, QyAccMobileAttemptBean.TlsOk::class.java)
                    tlsOk?.also {
                        // The same TlsOk object goes into both beans, and each later success
                        // replaces it.
                        attemptBean?.report_use_tls = it
                        qualityBean?.report_use_tls = it
                    }
                }
            }
            AcctEventListener.AcctEventData.UseTlsFailure -> {

                if (null != event && event is String) {
                    val tlsErr: QyAccMobileAttemptBean.TlsErr? =
                        JsonUtils.fromJson<QyAccMobileAttemptBean.TlsErr>(
                            event, QyAccMobileAttemptBean.TlsErr::class.java)
                    tlsErr?.also {
                        // A new list is created when the field is null or empty, so TLS failures
                        // build up across the session, one entry per call.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) {
                            attemptBean?.report_use_tls_failed = arrayListOf()
                        }
                        attemptBean?.report_use_tls_failed?.add(it)

                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) {
                            qualityBean?.report_use_tls_failed = arrayListOf()
                        }
                        qualityBean?.report_use_tls_failed?.add(it)
                    }
                }
            }

            else -> {}
        }
        return null
    }

    /**
     * The result is added only when the quality bean already has a netLinkDetectionResult list.
     * The switch count goes up by one on every call, even with a null result, as long as
     * dual_channel_acct_result exists; switch_times must be non-null at that point, or the !!
     * throws.
     */
    override fun addNetLinkResult(nlResult: DualChannelAcctResult.NetLinkDetectionResult?) {

        nlResult?.also {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(nlResult)
        }

        val dualChannelAcctResult = qualityBean?.dual_channel_acct_result ?: return
        dualChannelAcctResult.switch_times =
            (qualityBean?.dual_channel_acct_result?.switch_times?.plus(1))!!
    }

    /**
     * Clears both beans and both upload flags, so a callback from an upload still in flight can
     * clear a flag that belongs to the next session. A new session id is generated
     * only when onlyErrorMsg is true; otherwise it stays null until resetSessionId is called.
     */
    override fun onReset(onlyErrorMsg: Boolean, uiSpeedMode: Boolean?) {
        sessionId = null
        attemptBean = null
        qualityBean = null
        attemptUploading = false
        qualityUploading = false
        closeReported = false
        if (onlyErrorMsg) {
            resetSessionId()
        }
    }

    /**
     * A null mode is ignored. Only beans that already exist are updated, so this call has effect
     * only after the init methods.
     */
    override fun setSpeedModeName(modeName: String?) {
        modeName ?: return

        // Any mode other than TeldaRex is reported as "qy-vpn-udp" with code 3; TeldaRex gets code
        // 4.
        val isTeldaRex = modeName == QyAccelerator.AccMode.TeldaRex.serviceFlag
        AccManager.getInstance()
            .logDebug("============>setQyAcctStatisticsNodeMode modeName:${modeName} isTeldaRex:${isTeldaRex}")
        attemptBean?.speed_mode?.apply {
            mode_name = if (isTeldaRex) {
                QyAccelerator.AccMode.TeldaRex.serviceFlag
            } else {
                "qy-vpn-udp"
            }

            mode_code = if (isTeldaRex) 4 else 3
        }

        qualityBean?.speed_mode?.apply {
            mode_name = if (isTeldaRex) {
                QyAccelerator.AccMode.TeldaRex.serviceFlag
            } else {
                "qy-vpn-udp"
            }

            mode_code = if (isTeldaRex) 4 else 3
        }
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    override fun onSessionInfo(sessionInfo: MutableList<AdditionalSessionInfo.SessionInfo>?) {

    }

    override fun onLatencyMap(latencyMap: HashMap<String, Float>?) {

    }

    override fun onCodePair(a: Int?, b: Int?) {

    }

    override fun onNodeListUpdate(
        groupCurNode: String?,
        groupNodeList: ArrayList<QyAcctNodeBean.Node>?,
        nodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {

    }

    /**
     * A fresh random UUID string. Beans created later pick it up, and beans already created keep
     * their old id.
     */
    fun resetSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * md5 holds a file path here; reportAttemptResult later replaces it with that file's hash.
     */
    override fun updateGeoIp(geo2: Int?, md5: String?) {
        attemptBean?.geoip?.apply {
            this.flag = geo2
            this.md5 = md5
        }
    }

    /**
     * Writes only to the attempt bean; a null argument leaves its field unchanged.
     */
    override fun updateCn2Ip(cn2: String?, serverIp: String?) {
        cn2?.also {
            attemptBean?.client_to_frontnode?.cn2_ip = it
        }
        serverIp?.also {
            attemptBean?.client_to_frontnode?.cn2_download_ip = it
        }
    }

    override fun updateCn2Band(
        load1: Int?,
        load2: Float?,
        down1: Int?,
        down2: Float?
    ) {
        // Each non-null value updates cn2_band. Nothing is written if the bean has no cn2_band,
        // because the init method does not create one.
        load1?.also {
            attemptBean?.cn2_band?.is_loadtransit = it
        }
        load2?.also {
            attemptBean?.cn2_band?.loadband = it
        }
        down1?.also {
            attemptBean?.cn2_band?.is_downtransit = it
        }
        down2?.also {
            attemptBean?.cn2_band?.downband = it
        }
    }

    override fun onIpReported(
        serverIp: String?,
        ipProtocol: Int?,
        downloadIp: String?,
        avgPing: Float?
    ) {
        // Only serverIp is used, and it is written to both beans; the other three parameters are
        // ignored.
        serverIp?.also {
            attemptBean?.client_to_frontnode?.ip = it
            qualityBean?.client_to_frontnode?.ip = it
        }
    }

    override fun onNodeUploadInfo(addNodeInfo: AdditionalNodeUploadInfo?) {

    }

    override fun setUserInfo(info: QyUserInfoBean.QyUserInfoEntity?) {
        userInfo = info
    }

    override fun onStatusEvent(
        inst: Context?,
        tag: String?,
        eventCode: Int?,
        evtMsg: String?,
        vararg extraObj: Any?
    ) {

    }

    override fun onExtraStatus(
        teldaRex: Context?,
        state: Boolean,
        speed: Int,
        extInfo: String?,
        extMsg: String?,
        vararg extraObj: Any?
    ) {

    }

    override fun onExtraEvent(
        str: Context?,
        tag: String?,
        speed: Int?,
        text: String?,
        vararg extraObj: Any?
    ) {

    }

    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        context ?: return
        val eventStr1 = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        // Each event is stored with a trailing dash: stored "A-" plus event "B" becomes "A-B-".
        // The history lasts across sessions until onVpnEventReset.
        VpnEventStore.put(context, "QyVpnEventStr", "${eventStr1}${vpnEvent}-")
        val eventHistory = getVpnEventHistory(context)
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:$eventHistory")
    }

    override fun reportAttemptResult(
        context: Context?,
        code: Int?,
        failReason: String?,
        success: Boolean?,
        tls: Boolean?,
        vararg extraObj: Any?
    ) {
        //#### 加速上报 Start #############################################
        context ?: return
        if (attemptUploading) {
            return
        }
        attemptBean?.also { bean ->
            attemptUploading = true
            // The same rule as the quality report, except that code may be null and is then stored
            // as null.
            if ((bean.error_detail?.error_code ?: -1) < 0) {
                bean.error_detail?.error_code = code
            }
            // On success the localized supplement text is appended; otherwise
            // "[reason(history)(code)]" is appended once.
            if (!attemptPrepared) bean.error_detail?.apply {
                error_msg = "$error_msg${
                    if (true == success) {
                        "${context.getString(ResourceIds.Strings.msg_stop_acc_supplement)}"
                    } else {
                        "[${failReason}(${getVpnEventHistory(context)})($code)]"
                    }
                }"
            }
            // Turns the stored start time into elapsed time using the synced clock, e.g. start
            // 5000 and now 8000 give 3000.
            if (!attemptPrepared) bean.try_time?.apply {
                try_time_millisecond?.also { fireTime ->
                    try_time_millisecond =
                        QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(fireTime.toLong())
                }
            }
            // Before this step md5 holds a file path. A null, blank or missing path sets flag to 0
            // and md5 to null; otherwise the path is replaced with the file's MD5. Because this
            // runs once, a retry never treats the hash as a path.
            if (!attemptPrepared) bean.geoip?.also {
                if (null == it.md5 || it.md5?.isBlank() == true
                    || !File(it.md5 ?: "").exists()
                ) {
                    it.flag = 0
                    it.md5 = null
                } else {
                    it.md5 = FileUtils.FileHashManager.md5(File(it.md5 ?: ""))
                }
            }
            attemptPrepared = true
            // Code 400 counts as success whatever success says: null success with code 400 gives
            // 1, and false with code 500 gives 0.
            bean.is_success = if (code == 400 || true == success) 1 else 0
            val retJson = JsonUtils.toJson(bean, null)
            val headers = mapOf(
                Pair("Login-Credential", userInfo?.login_credential ?: QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
            )
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/data_report/v1/client/game_acct_try",
                QyReqRequester.RequestMode.PostByRaw,
                mapOf(
                    Pair(
                        "json", retJson
                    )
                ),
                headers,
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
                null,
                object : QyReqRequesterAllCallback {
                    override fun onFailure(
                        t: String?,
                        errCode: Int,
                        extra: Any?
                    ): Boolean {
                        AccManager.getInstance().logDebug("=======>加速尝试上报失败!($errCode)$t")
                        // Leaves attemptBean and attemptPrepared set, so a later call can resend
                        // the finished bean.
                        attemptUploading = false
                        return false
                    }

                    override fun onSuccess(t: String?, data: Any?, extra: Any?) {
                        AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                        // Clears the bean only if initAttemptBean has not replaced it during the
                        // request.
                        if (attemptBean === bean) attemptBean = null
                        attemptUploading = false
                    }
                })
        }
        //#### 加速上报 End #############################################
    }

    /**
     * curSupplyIspName is not used. The start time is null when no accelerator instance exists,
     * and the finishing step then skips the duration.
     */
    override fun initAttemptBean(
        context: Context?,
        ciType: Int?,
        curSupplyIspName: String?,
        chapterId: Int?,
        region: String?
    ) {
        attemptPrepared = false
        attemptBean = QyAccDolphinAttemptBean(
            try_time = QyAccDolphinAttemptBean.TryTime(
                try_time_millisecond = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
            ),
            client = AccManager.getInstance().getClientInfo(context),
            sessionid = sessionId,
            ci_type = ciType,
            chapter_id = chapterId,
            region = region,
            client_to_frontnode = QyAccDolphinAttemptBean.ClientToFrontNode(),
            error_detail = QyAccDolphinAttemptBean.ErrorDetail(),
            speed_mode = QyAccDolphinAttemptBean.SpeedMode(),
            app_version = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Only the attempt bean records the API code; a null code is ignored.
     */
    override fun onApiCodeReceived(code: Int?) {
        if (null != code) {
            attemptBean?.error_detail?.api_code = code
        }
    }

    /**
     * Resets qualityPrepared so the new bean gets its own duration and message finishing. CloseWay
     * is created empty and is set only when the stop is reported.
     */
    override fun initQualityBean(
        context: Context?,
        ciType: Int?,
        curSupplyIspName: String?,
        chapterId: Int?,
        region: String?
    ) {
        qualityPrepared = false
        qualityBean = QyAccDolphinQualityBean(
            acct_time = QyAccDolphinQualityBean.QualityTime(
                acct_time_millisecond = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
            ),
            client = AccManager.getInstance().getClientInfo(context),
            sessionid = sessionId,
            ci_type = ciType,
            chapter_id = chapterId,
            region = region,
            client_to_frontnode = QyAccDolphinQualityBean.ClientToFrontNode(),
            close_way = QyAccDolphinQualityBean.CloseWay(),
            error_detail = QyAccDolphinQualityBean.ErrorDetail(),
            speed_mode = QyAccDolphinQualityBean.SpeedMode(),
            app_version = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Returns "Unknown" without a context and returns a blank history unchanged; otherwise it
     * removes one trailing dash, so "A-B-" becomes "A-B".
     */
    fun getVpnEventHistory(context: Context?): String {
        context ?: return "Unknown"
        val eventStr = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        return if (eventStr.isBlank()) {
            eventStr
        } else if (eventStr.endsWith("-")) {
            eventStr.substring(0, eventStr.length - 1)
        } else {
            eventStr
        }
    }

    /**
     * Only positive codes are stored, and they replace both the code and the message in both
     * beans. A blank message becomes "SoLayerErrMsgEmpty(7)" for code 7. Zero or negative codes
     * are ignored, which leaves the default codes set at report time.
     */
    override fun onErrorReported(erroCode: Int?, erroMsg: String?) {
        var errorMsg = erroMsg
        erroCode?.takeIf { it > 0 }?.also {
            if (errorMsg.isNullOrBlank()) {
                errorMsg = "SoLayerErrMsgEmpty(${it})"
            }
            attemptBean?.apply {
                error_detail?.error_code = it
                error_detail?.error_msg = errorMsg
            }
            qualityBean?.apply {
                error_detail?.error_code = it
                error_detail?.error_msg = errorMsg
            }
        }
    }

    /**
     * Removes the stored history, so the next appendVpnEvent starts from an empty string.
     */
    override fun onVpnEventReset(context: Context?) {
        context ?: return
        VpnEventStore.remove(context, "QyVpnEventStr")
    }
}
