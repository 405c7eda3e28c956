/*
 * Collects diagnostics for one acceleration session into an attempt bean and a quality bean, and
 * posts each as raw JSON to the configured report server. The init methods build fresh beans
 * stamped with the session id and the synced clock. The listener callbacks then write into
 * whichever beans exist, and do nothing when a bean is null. reportAttempt and reportQualityOnStop
 * finish a bean and send it, each guarded by a busy flag and a prepared flag. A dash-joined VPN
 * event trail kept in VpnEventStore is appended to error messages, and onSessionReset drops all of
 * this state.
 */
package unnamed

import acct.AcctEventListener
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
import app.log.AccManager
import res.ResourceIds
import java.io.File
import java.util.UUID

/**
 * All state lives in plain vars with no locking, and the request callbacks write the same busy
 * flags and bean references that the listener methods read.
 */
class AccelerationStatsReporter : AcctEventListener {
    /**
     * Stays null until newSessionId runs; each bean copies the value at init time, so a bean built
     * before that carries a null id.
     */
    private var sessionId: String? = null
    /**
     * Set by initAttemptBean and cleared by onSessionReset or by a successful upload of this same
     * instance; every setter reaches it through a safe call, so events that arrive while it is
     * null are dropped.
     */
    private var attemptBean: QyAccDolphinAttemptBean? = null
    private var qualityBean: QyAccDolphinQualityBean? = null
    private var userInfo: QyUserInfoBean.QyUserInfoEntity? = null
    /**
     * True from the start of an attempt upload until its callback runs; while it is true,
     * reportAttempt returns at once.
     */
    private var attemptReporting = false
    private var qualityReporting = false
    /**
     * Reset only by initAttemptBean, so a resend after a failed upload reuses the finished bean
     * without appending the message suffix again or repeating the time and geoip steps.
     */
    private var attemptPrepared = false
    /**
     * Same role as attemptPrepared, but for the quality bean; reset only by initQualityBean.
     */
    private var qualityPrepared = false
    private var reportPending = false
    /**
     * Appends the event plus a dash to the stored trail; for example, "A-" followed by event "B"
     * becomes "A-B-". The log line shows the trail without its final dash.
     */
    override fun recordVpnEvent(context: Context?, vpnEvent: String) {
        context?:return
        // A missing key counts as an empty trail, so the first event starts a new one.
        val eventStr = VpnEventStore.get(context,"QyVpnEventStr")?:""
        VpnEventStore.put(context,"QyVpnEventStr",eventStr+vpnEvent+"-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventLog(context)}")

    }

    override fun  getSessionId():String? {
        return  sessionId
    }
    /**
     * Beans that already exist keep the id they were built with; only beans initialised afterwards
     * pick up the new one.
     */
    fun newSessionId(){
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * After removal, the next recordVpnEvent starts a fresh trail, and getVpnEventLog returns an
     * empty string.
     */
    override fun resetVpnEvents(context: Context?) {
        context ?: return
        VpnEventStore.remove(context,"QyVpnEventStr")
    }

    override fun setUserInfo(entity: QyUserInfoBean.QyUserInfoEntity?) {
        userInfo = entity
    }

    override fun onPingResult(pingMs: Int?, lossRate: Int?) {
    }

    override fun onLatencyReport(latency: HashMap<String,Float>?) {
    }

    /**
     * Only the attempt bean records the API code.
     */
    override fun setApiCode(code: Int?) {
        code ?: return
        attemptBean?.error_detail?.setApi_code(code)
    }

    /**
     * Writes the same IP into both beans' front-node sections; a null ip leaves both unchanged.
     */
    override fun setFrontIp(ip: String?, port: Int?, ipType: String?, score: Float?) {
        ip ?: return
        attemptBean?.client_to_frontnode?.apply {
            setIp(ip)
        }
        qualityBean?.client_to_frontnode?.apply {
            setIp(ip)
        }
    }

    /**
     * The path is stored in the md5 field for now; reportAttempt later replaces it with the file's
     * hash, or clears it and sets the flag to 0.
     */
    override fun setGeoIp(code: Int?, path: String?) {
        attemptBean?.geoip?.let {
            it.setFlag(code)
            it.setMd5(path)
        }
    }

    override fun setNodeMode(modeName: String?) {
        modeName ?: return
        // Any mode other than the TeldaRex flag is reported as qy-vpn-udp with code 3; TeldaRex gets
        // code 4.
        val isTeldaRex = (modeName == QyAccelerator.AccMode.TeldaRex.serviceFlag)
        AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:" + modeName + " isTeldaRex:" + isTeldaRex)
        attemptBean?.speed_mode?.let {
            it.setMode_name(if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp")
            it.setMode_code(if (isTeldaRex) 4 else 3)
        }
        qualityBean?.speed_mode?.let {
            it.setMode_name(if (isTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp")
            it.setMode_code(if (isTeldaRex) 4 else 3)
        }
    }

    /**
     * Only the attempt bean gets these IPs, and each one is written only when it is non-null.
     */
    override fun setCn2Ips(upPublicIp: String?, downPublicIP: String?) {
        upPublicIp?.let {attemptBean?.client_to_frontnode?.setCn2_ip(it) }
        downPublicIP?.let {  attemptBean?.client_to_frontnode?.setCn2_download_ip(it) }
    }

    /**
     * Each value is written only when non-null, so a partial call keeps the earlier values of the
     * other fields.
     */
    override fun setCn2Band(upRecv: Int?, upDownload: Float?, downRecv: Int?, downDownload: Float?) {
        upRecv?.let { attemptBean?.cn2_band?.set_loadtransit(it) }
        upDownload?.let { attemptBean?.cn2_band?.setLoadband(it) }
        downRecv?.let { attemptBean?.cn2_band?.set_downtransit(it) }
        downDownload?.let { attemptBean?.cn2_band?.setDownband(it) }
    }

    /**
     * Appends a non-null result to the quality bean's detection list, and bumps switch_times by
     * one whether or not a result was given.
     */
    override fun onNetLinkDetected(result: DualChannelAcctResult.NetLinkDetectionResult?) {
        result?.let {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(it)
        }
        qualityBean?.dual_channel_acct_result?.setSwitch_times(qualityBean?.dual_channel_acct_result?.switch_times?.plus(1)!!)
    }

    override fun onNodesReceived(nodeGroup: String?, nodes: ArrayList<QyAcctNodeBean.Node>?, allNodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>?) {
        //暂无处理
    }

    override fun onNodeUploaded(info: AdditionalNodeUploadInfo?) {
        //暂无处理
    }

    override fun onSessionInfo(list: List<AdditionalSessionInfo.SessionInfo>?) {
        //暂无处理
    }

    override fun onStringEvent(eventStr: String?) {
        //暂无处理
    }

    override fun onIpList(list: List<String>?) {
    }

    override fun onSoLayerError(code: Int?, msg: String?) {
        // A null, zero or negative code is ignored, so any error recorded earlier stays as it was.
        if (code == null || code <= 0) return
        // A blank message is replaced with a placeholder that carries the code; for example, code
        // 7 with "" gives "SoLayerErrMsgEmpty(7)".
        val errMsg = msg.let {
            if(msg.isNullOrBlank()){
                "SoLayerErrMsgEmpty($code)"
            } else {
                msg
            }
        }
        // Overwrites any earlier code in both beans. The report methods, by contrast, fill the
        // code only when it is missing or negative.
        attemptBean?.error_detail?.let { it.setError_code(code);it.setError_msg(errMsg) }
        qualityBean?.error_detail?.let { it.setError_code(code);it.setError_msg(errMsg) }
    }

    /**
     * Clearing attemptPrepared lets the new bean receive its suffix, elapsed time and geoip hash
     * once; try_time holds the start timestamp until reportAttempt turns it into a duration.
     */
    override fun initAttemptBean(context: Context?, type: Int?, tag: String?, session: Int?, country: String?) {
        attemptPrepared = false
        attemptBean = QyAccDolphinAttemptBean(
                QyAccDolphinAttemptBean.TryTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
                AccManager.getInstance().getNetworkTypeName(context),
                sessionId,
                type,
                session,
                country,
                QyAccDolphinAttemptBean.ClientToFrontNode(),
                QyAccDolphinAttemptBean.ErrorDetail(),
                QyAccDolphinAttemptBean.SpeedMode(),
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Clearing qualityPrepared lets the new bean receive its suffix and duration once when
     * reportQualityOnStop runs.
     */
    override fun initQualityBean(context: Context?, type: Int?, tag: String?, session: Int?, country: String?) {
        qualityPrepared = false
        qualityBean = QyAccDolphinQualityBean(
                QyAccDolphinQualityBean.QualityTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()),
                AccManager.getInstance().getNetworkTypeName(context),
                sessionId,
                type,
                session,
                country,
                QyAccDolphinQualityBean.ClientToFrontNode(),
                QyAccDolphinQualityBean.CloseWay(),
                QyAccDolphinQualityBean.ErrorDetail(),
                QyAccDolphinQualityBean.SpeedMode(),
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion
        )
    }

    /**
     * Parses a string tag as JSON into a TLS success or failure bean. Non-string tags, other event
     * types and beans that fail to parse are ignored, and the method always returns null.
     */
    override fun onTlsResult(tlsTag: Any?, tlsTagType: AcctEventListener.AcctEventData?):Boolean? {
        when(tlsTagType){
            AcctEventListener.AcctEventData.UseTlsSuccess -> {
                if(tlsTag!=null && tlsTag is String) {
                    // A success replaces the previous one in both beans, while failures accumulate
                    // in a list.
                    val successBean = JsonUtils.fromJson(tlsTag, QyAccMobileAttemptBean.TlsOk::class.java)
                    successBean?.let {
                            attemptBean?.setReport_use_tls(successBean)
                            qualityBean?.setReport_use_tls(successBean)
                    }
                }
            }
            AcctEventListener.AcctEventData.UseTlsFailure ->{
                if(tlsTag!=null && tlsTag is String) {
                    val errBean =  JsonUtils.fromJson(tlsTag, QyAccMobileAttemptBean.TlsErr::class.java)
                    errBean?.let {
                        // A new list is created when the list is null or empty, and then both
                        // beans' lists receive the same failure object.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty()) attemptBean?.setReport_use_tls_failed(arrayListOf())
                        attemptBean?.report_use_tls_failed?.add(it)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty()) qualityBean?.setReport_use_tls_failed(arrayListOf())
                        qualityBean?.report_use_tls_failed?.add(it)
                    }
                }
            }
            else -> {}
        }
        return null
    }

    override fun onSdkEvent(
        context: Context?,
        save: Boolean,
        sdkCode: Int,
        failReason: String?,
        failMd5: String?,
        vararg extraObj: Any?
    ) {
        //暂无处理
    }

    override fun onVpnDetail(context: Context?, failReason: String?, value1: Int?, failMd5: String?, vararg extraObj: Any?) {
        //暂无处理
    }

    /**
     * Clearing the busy flags here lets a new session report even while an old upload is still
     * pending; that old upload's callback can later clear the new session's busy flag.
     */
    override fun onSessionReset(tryReportIfService: Boolean, isFinal: Boolean?) {
        sessionId=null
        attemptBean=null
        qualityBean=null
        attemptReporting=false
        qualityReporting=false
        reportPending = false
        // Without this, sessionId stays null, and beans initialised next carry no id.
        if(tryReportIfService) {
            newSessionId()
        }
    }

    override fun onDetailEvent(curContext: Context?, event: String?, result: Int?, formatTag: String?, vararg extraObj: Any?) {
        //暂无处理
    }

    override fun reportAttempt(
        curContext: Context?,
        errCode: Int?,
        formatTag: String?,
        isServing: Boolean?,
        isReport: Boolean?,
        vararg extraObj: Any?
    ) {
        // With no context, nothing is sent and the busy flag stays unset.
        curContext?:return
        if (attemptReporting) return
        attemptBean?.let {
            attemptReporting = true
            // The error code is filled only when it is missing or negative; for example, an
            // earlier 12 from onSoLayerError stays even if errCode is 400.
            if ((it.error_detail?.error_code?:-1) < 0) {
                it.error_detail?.setError_code(errCode)
            }
            // A serving session gets a localised supplement; otherwise the suffix is
            // "[tag(trail)(code)]", so tag X, trail A-B and errCode 5 give "[X(A-B)(5)]".
            if (!attemptPrepared) it.error_detail?.apply {
                setError_msg(error_msg + if(isServing==true){
                    curContext.getString(ResourceIds.Strings.msg_stop_acc_supplement)
                }else{
                    "[$formatTag(${getVpnEventLog(curContext)})($errCode)]"
                })
            }
            // elapsed time since the attempt started
            if (!attemptPrepared) it.try_time?.try_time_millisecond?.toLong()?.let { startTime ->
                it.try_time?.setTry_time_millisecond(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(startTime))
            }

            // The md5 field still holds the path from setGeoIp; an existing file is replaced by
            // its hash, and anything else sets the flag to 0 with no md5.
            if (!attemptPrepared) it.geoip?.let{ geoip ->
                val geoFile = geoip.md5
                if(!geoFile.isNullOrBlank() && File(geoFile).exists()){
                    geoip.setMd5(FileHashManager.md5(File(geoFile)))
                }else{
                    geoip.setFlag(0)
                    geoip.setMd5(null)
                }
            }
            // Resends skip the steps above, which matters because the time is changed in place:
            // start 1000 and now 4500 store 3500, and a second pass would subtract 4500 from 3500.
            attemptPrepared = true
            // The attempt counts as a success only for errCode 400 or a serving session.
            it.set_success(if(errCode == 400 || isServing == true) 1 else 0)
            val attemptJsonStr = JsonUtils.toJson(it,null)

            // Posts the JSON unencrypted. The credential comes from the user info, falls back to
            // the accelerator token, and is empty if neither exists.
            QyReqRequester.getInstance().execReqApiRequest(
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport +"/api/data_report/v1/client/game_acct_try",
                    QyReqRequester.RequestMode.PostByRaw,
                    mapOf(
                       "json" to attemptJsonStr
                    ),
                    mapOf(
                       "Login-Credential" to (userInfo?.login_credential?: QyAccelerator.getInstanceOrNull()?.qyUserToken?:"")
                    ),
                    isEncrypt = false,
                    callback = object : QyReqRequesterAllCallback {
                        override fun onFailure(msg: String?, errCode2: Int, extraObj: Any?): Boolean {
                            AccManager.getInstance().logDebug("=======>加速尝试上报失败!($errCode2)${msg}")
                            // A failure clears only the busy flag and keeps the bean, so the next
                            // reportAttempt resends the same prepared bean.
                            attemptReporting = false
                            return false
                        }

                        override fun onSuccess(msg: String?, successObj: Any?, extraObj: Any?) {
                            AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                            // The bean is cleared only if it is still the instance that was sent,
                            // so a bean built by initAttemptBean during the upload survives.
                            if (attemptBean === it) attemptBean=null
                            attemptReporting = false
                        }
                    }
            )
        }
    }

    override fun reportQualityOnStop(
        curContext: Context?,
        curStopAccInfo: AcctEventListener.AcctStopReason,
        vararg extraObj: Any?
    ) {
        curContext?:return
        // While an earlier quality upload is still busy, this call is dropped rather than queued.
        if (qualityReporting) return
        // Stops started by the user or the app count as normal; every other stop reason counts as
        // offline.
        val isByPass =
            curStopAccInfo == AcctEventListener.AcctStopReason.UserSwitchGame
                    || curStopAccInfo == AcctEventListener.AcctStopReason.UserNormalStop
                    || curStopAccInfo == AcctEventListener.AcctStopReason.AppLayerCallStop
        qualityBean?.let {
            qualityReporting = true
            // Normal stops are written as code 1 "NORMAL", and offline stops as code 2 "OFFLINE".
            it.close_way?.setCode(if (isByPass) 1 else 2)
            it.close_way?.setName(if (isByPass) "NORMAL" else "OFFLINE")
            // A missing or negative code becomes 0 for a normal stop and -1 for an offline one,
            // while a positive code set earlier is kept.
            if ((it.error_detail?.error_code?:-1) < 0) {
                it.error_detail?.setError_code(if (isByPass) 0 else -1)
            }
            // The suffix is the trimmed event trail plus the stop reason, in the form
            // "[trail(reason)]".
            if (!qualityPrepared) it.error_detail?.setError_msg(it.error_detail?.error_msg + "[" + getVpnEventLog(curContext) + "(${curStopAccInfo})]")
            // elapsed time since acceleration started
            if (!qualityPrepared) it.acct_time?.acct_time_millisecond?.toLong()?.let { startTime ->
                it.acct_time?.setAcct_time_millisecond(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()?.minus(startTime))
            }
            // As in reportAttempt, a resend after failure skips the suffix and the in-place
            // duration step.
            qualityPrepared = true
            val qualityJsonStr = JsonUtils.toJson(it,null)
            // Uses the same request setup and credential fallback as the attempt upload, but sends
            // to the quality endpoint.
            QyReqRequester.getInstance().execReqApiRequest(
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/v1/client/game_acct_quality",
                    QyReqRequester.RequestMode.PostByRaw,
                    mapOf(
                       "json" to qualityJsonStr
                    ),
                    mapOf(
                       "Login-Credential" to (userInfo?.login_credential?: QyAccelerator.getInstanceOrNull()?.qyUserToken?:"")
                    ),
                    isEncrypt = false,
                    callback = object : QyReqRequesterAllCallback {
                        override fun onFailure(msg: String?, errCode2: Int, extraObj: Any?): Boolean {
                            AccManager.getInstance().logDebug("=======>加速质量上报失败!($errCode2)${msg}")
                            // The bean is kept after a failure, so a later stop report resends it
                            // unchanged.
                            qualityReporting = false
                            return false
                        }

                        override fun onSuccess(msg: String?, successObj: Any?, extraObj: Any?) {
                            AccManager.getInstance().logDebug("=======>加速质量上报成功")
                            // The identity check keeps a quality bean that was created while this
                            // upload was in flight.
                            if (qualityBean === it) qualityBean = null
                            qualityReporting = false
                        }
                    }
            )
        }
    }

    /**
     * Returns "Unknown" with no context, and returns a blank trail as it is. Otherwise it drops
     * one trailing dash, so "A-B-" gives "A-B".
     */
    fun getVpnEventLog(context: Context?):String{
        return if (context == null) "Unknown" else {
            val eventStr = VpnEventStore.get(context,"QyVpnEventStr")?:""
            if(eventStr.isBlank()){
                eventStr
            }else if(eventStr.endsWith("-")){
                eventStr.substring(0,eventStr.length-1)
            }else {
                eventStr
            }
        }
    }
}
