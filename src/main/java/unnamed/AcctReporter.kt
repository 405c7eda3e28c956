/*
 * Collects the data for one acceleration session into two report beans, an attempt record and a
 * quality record, and posts each as raw JSON to a report endpoint. resetState clears everything
 * and can create a new session id. The two init methods then build the beans and stamp start
 * times, and event callbacks (speed mode, node lists, TLS results, client IP, errors, contrast
 * detection) fill them in as they arrive. acctFinished sends the attempt bean at most once per
 * session and reportStopAcc sends the trimmed quality bean at most once. Subchannel reports send a
 * copy of either bean once per area, and a separate path renames the log file and uploads it.
 */
package unnamed

import android.content.Context
import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import app.log.AccManager
import app.log.FileHashManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean
import com.renvatec.qyvpn.bean.QyAccMobileQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import res.ResourceIds
import util.FileBodies
import app.log.FileHashManager

/**
 * 加速尝试与加速质量的数据上报
 */
internal class AcctReporter:AcctEventListener {

    // ============= 实时数据 =============
    private var sessionId: String? = null   //会话id
    /**
     * Per-area local delay, keyed by area name. It is set only through setGameDelayLocal and
     * looked up by zone in onNodeListUpdated and reportSubchannelQuality.
     */
    private var gameDelayLocal: HashMap<String?,Float?>? = null //key为区域
    //此加速过程中的加速尝试对象
    internal var lagoFastAttempt: QyAccLagoFastAttemptBean? = null
    //此加速过程中的加速质量对象
    internal var mobileQuality: QyAccMobileQualityBean? = null
    //各区域的节点列表,key为区域
    internal var nodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>? = null
    /**
     * Set before the attempt report is sent, so a second acctFinished call returns early even if
     * the first request failed. Only resetState clears it.
     */
    internal var acctFinishedReported = false //加速结束是否已经上报过了
    /**
     * Set only when reportStopAcc actually has a quality bean to send, so calls made before
     * initMobileQuality do not block a later report.
     */
    internal var stopped = false //停止加速是否已经上报过了
    /**
     * Blocks a second upload while one is in progress. Within this class it is cleared only when
     * the rename fails and by resetState.
     */
    internal var logUploading = false

    /**
     * An area is added only after applyNodeDelaysFor finds nodes for it, so an area with no nodes
     * yet can be reported on a later call.
     */
    internal var triedAreas  = ArrayList<String?>() //已经上报过加速尝试的子通道区域
    internal var reportedAreas = ArrayList<String?>() //已经上报过加速质量的子通道区域
    /**
     * Entries collected by addContrastDetection. reportStopAcc writes them over the bean's own
     * contrast_detection key, while subchannel quality reports drop that key.
     */
    internal var contrastDetection: JSONArray? = null

    //mobileQuality为空时子通道加速质量上报使用
    internal var fallbackMobileQuality: QyAccMobileQualityBean? = null
    private var qualityStartMillis: Long? = 0L
    //lagoFastAttempt为空时子通道加速尝试上报使用
    internal var fallbackLagoFastAttempt: QyAccLagoFastAttemptBean? = null
    /**
     * Read by acctFinished to compute the attempt duration. A null value, when no accelerator
     * instance exists, is treated there as 0.
     */
    private var lagoStartMillis: Long? = 0L

    override fun onBootStep(step: Int?) {
    }

    override fun onUserInfo(entity: QyUserInfoBean.QyUserInfoEntity?) {
    }

    override fun refreshSessionId() {
        // The init methods copy sessionId into the beans when they build them, so this must run
        // before initLagoFastAttempt and initMobileQuality for the reports to carry the id.
        sessionId = UUID.randomUUID().toString()
    }

    override fun getSessionId(): String? = sessionId

    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        context ?: return
        // Appends the event followed by a '-' separator. For example, a stored "A-" plus event "B"
        // becomes "A-B-". A missing value starts from an empty string.
        val sVpnEventStr = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        VpnEventStore.put(context, "QyVpnEventStr", "$sVpnEventStr$vpnEvent-") //分隔符用-
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventStr(context)}")
    }

    override fun resetVpnEventStr(context: Context?) {
        context ?: return
        VpnEventStore.remove(context, "QyVpnEventStr")
    }

    override fun getVpnEventStr(context: Context?):String {
        // A null context yields the literal "Unknown", which acctFinished and reportStopAcc then
        // embed in their error messages.
        context ?: return "Unknown"
        var sVpnEventStr  = VpnEventStore.get(context, "QyVpnEventStr") ?:""
        // Drops exactly one trailing separator, so "A-B-" is returned as "A-B". A blank value is
        // returned as is.
        if (sVpnEventStr.isNotBlank() && sVpnEventStr.endsWith("-")) {
            sVpnEventStr = sVpnEventStr.substring(0, sVpnEventStr.length-1)
        }
        return sVpnEventStr
    }

    /**
     * Lists are replaced with new instances, so the per-area dedup starts empty. sessionId stays
     * null unless newSession is true, and getSessionId returns null until refreshSessionId runs.
     */
    override fun resetState(newSession: Boolean, flag: Boolean?) {
        sessionId = null
        lagoFastAttempt = null
        mobileQuality = null
        acctFinishedReported = false
        stopped = false
        logUploading = false
        nodeMap = null
        triedAreas = ArrayList()
        reportedAreas = ArrayList()
        contrastDetection = null
        gameDelayLocal = null
        fallbackLagoFastAttempt = null
        fallbackMobileQuality = null
        lagoStartMillis = 0L
        qualityStartMillis = 0L
        if (newSession) {
            refreshSessionId()
        }
    }

    /**
     * 初始化加速尝试对象并记录开始时间
     */
    override fun initLagoFastAttempt(
        context: Context?,
        lagoErrCode: Int?,
        lagoErrMsg: String?,
        lagoEventId: Int?,
        lagoEventStr: String?
    ) {
        // The duration starts at 0. acctFinished overwrites it later with the synced time elapsed
        // since lagoStartMillis.
        val lagoTryTime = QyAccLagoFastAttemptBean.TryTime(
            0L
        )
        val sNetType = AccManager.getInstance().getNetworkTypeName(context)
        val lagoClientToFrontNode = QyAccLagoFastAttemptBean.ClientToFrontNode()
        val lagoErrorDetail = QyAccLagoFastAttemptBean.ErrorDetail()
        val lagoSpeedMode = QyAccLagoFastAttemptBean.SpeedMode()
        // Takes the sessionId current at this moment. Resetting or refreshing the id afterwards
        // does not change this bean.
        lagoFastAttempt = QyAccLagoFastAttemptBean(
            lagoTryTime,
            sNetType,
            sessionId,
            lagoErrCode,
            lagoEventStr,
            lagoEventId,
            lagoClientToFrontNode,
            lagoErrorDetail,
            lagoSpeedMode
        )
        // The start stamp comes from the synced clock, not the device clock, and matches the clock
        // acctFinished reads to compute the duration.
        lagoStartMillis = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
    }

    /**
     * 初始化加速质量对象并记录开始时间
     */
    override fun initMobileQuality(
        context: Context?,
        qualityErrCode: Int?,
        qualityErrMsg: String?,
        qualityEventId: Int?,
        qualityEventStr: String?
    ) {
        // Both time values are filled with the current synced time when the bean is created.
        val qualityTime =  QyAccMobileQualityBean.QualityTime(
            QyAccelerator.instanceOrNull?.curSyncDateTimeMill(),
            QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
        )
        val sNetType = AccManager.getInstance().getNetworkTypeName(context)
        val qualityClientToFrontNode = QyAccMobileQualityBean.ClientToFrontNode()
        val qualityCloseWay = QyAccMobileQualityBean.CloseWay()
        val qualityErrorDetail = QyAccMobileQualityBean.ErrorDetail()
        val qualitySpeedMode = QyAccMobileQualityBean.SpeedMode()
        val sAppVersion = QyAccelerator.instanceOrNull?.qyAccConfig?.appVersion
        val gameDelay = QyAccMobileQualityBean.GameDelay()
        mobileQuality = QyAccMobileQualityBean(
            qualityTime,
            "",
            sNetType,
            sessionId,
            sessionId,
            qualityErrCode,
            qualityEventId,
            qualityEventStr,
            qualityClientToFrontNode,
            qualityCloseWay,
            qualityErrorDetail,
            qualitySpeedMode,
            sAppVersion,
            gameDelay
        )
        // Stamped after the bean is built; resetState sets it back to 0.
        qualityStartMillis = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
    }

    override fun setGeoIpFlagAndMd5(geoipFlag: Int?, geoipMd5: String?) {
        // Only writes when the attempt bean and its geoip exist. acctFinished treats md5 as a file
        // path: an existing file is replaced by its MD5 digest, and anything else clears both flag
        // and md5.
        lagoFastAttempt?.geoip?.let {
            it.flag = geoipFlag
            it.md5 = geoipMd5
        }
    }

    override fun setSpeedModeName(modeName:String?) {
        if (modeName != null) {
            // Only an exact match with the TeldaRex service flag counts. Any other non-null name,
            // for example "udp", maps to "qy-vpn-udp" with code 3, and TeldaRex maps to code 4.
            val isTeldaRex = modeName == QyAccelerator.AccMode.TeldaRex.serviceFlag
            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$modeName isTeldaRex:$isTeldaRex")
            // Both beans receive the same name and code. A null modeName, or a bean not yet
            // created, leaves that bean unchanged, so this is meant to be called after the init
            // methods.
            lagoFastAttempt?.speed_mode?.let {
                it.mode_name = if (isTeldaRex) {
                    QyAccelerator.AccMode.TeldaRex.serviceFlag
                } else {
                    "qy-vpn-udp"
                }
                it.mode_code = if (isTeldaRex) {
                    4
                } else {
                    3
                }
            }
            mobileQuality?.speed_mode?.let {
                it.mode_name = if (isTeldaRex) {
                    QyAccelerator.AccMode.TeldaRex.serviceFlag
                } else {
                    "qy-vpn-udp"
                }
                it.mode_code = if (isTeldaRex) {
                    4
                } else {
                    3
                }
            }
        }
    }

    /**
     * Keeps the full area-to-nodes map for later per-area subchannel reports, then builds the
     * encrypted multi-hop list and the minimum delay for the current nodes.
     */
    override fun onNodeListUpdated(
        gameZone: String?,
        nodes: ArrayList<QyAcctNodeBean.Node>?,
        nodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {
        this.nodeMap = nodeMap
        if (gameZone != null) {
            // Becomes null when no local delay is recorded for this zone.
            mobileQuality?.game_delay_local = gameDelayLocal?.get(gameZone)
        }
        val lagoMultiHopIpList = ArrayList<QyAccLagoFastAttemptBean.MultiHopIp>()
        // 9999 is a sentinel for "no delay seen". Nodes whose delay sum is null still go into the
        // IP list but do not affect the minimum; for example, delays 35, null and 20 give 20.
        var nMinDelay = 9999f
        if (nodes != null) {
            for (node: QyAcctNodeBean.Node in nodes) {
                val delay = node.getDelaySum()
                if (null != delay) {
                    nMinDelay = Math.min(delay, nMinDelay)
                }
                val ipList = ArrayList<String?>()
                val pathList = node.paths
                if (pathList != null) {
                    for (pa in pathList) {
                        ipList.add(pa?.ip)
                    }
                }
                lagoMultiHopIpList.add(
                    QyAccLagoFastAttemptBean.MultiHopIp(
                        node.getDelaySum(),
                        ipList,
                        node.getPathDelays()
                    )
                )
            }
        }
        val json = JsonUtils.listToJson(lagoMultiHopIpList)
        if (!json.isNullOrBlank()) {
            // The key is the first 16 characters of the digest of the configured key bytes. The
            // JSON is encrypted with encryptDesEde and then encoded by LogEncryptor into a string
            // field.
            val sDataKey = FileHashManager.getInstance()
                .digest(QyAccelerator.instanceOrNull?.qyAccConfig?.commonAesDesKey?.toByteArray())
            val sKey = sDataKey?.substring(0, 16)
            lagoFastAttempt?.multi_hop_ip_encry = LogEncryptor.getInstance().encodeToString(
                TripleDesCrypto.instance.encryptDesEde(sKey, json.toByteArray())
            )
        }
        // game_delay is written only if at least one node reported a delay below the sentinel.
        if (nMinDelay < 9999f) {
            mobileQuality?.game_delay?.value = nMinDelay
        }
    }

    //按区域取节点列表，写入加密的多跳节点IP和最小延迟，无该区域节点时返回false
    fun applyNodeDelaysFor(
        gameZone: String?,
        lagoQa: QyAccLagoFastAttemptBean? = null,
        qualityQa: QyAccMobileQualityBean? = null
    ): Boolean {
        // Returns false for a blank zone, a null or empty map, or a zone missing from the map.
        // Both subchannel reports use this result as the gate that decides whether to send and
        // record the area.
        if (gameZone.isNullOrBlank()) return false
        val map = nodeMap
        if (map.isNullOrEmpty()) { return false }
        val list = map[gameZone] ?: return false
        //
        val lagoMultiHopIpList = ArrayList<QyAccLagoFastAttemptBean.MultiHopIp>()
        var nMinDelay = 9999f
        for (node: QyAcctNodeBean.Node in list) {
            val delay = node.getDelaySum()
            if (null != delay) {
                nMinDelay = Math.min(delay, nMinDelay)
            }
            //
            val ipList = ArrayList<String?>()
            val pathList = node.paths
            if (pathList != null) {
                for (pa in pathList) {
                    ipList.add(pa?.ip)
                }
            }
            val multiIp = QyAccLagoFastAttemptBean.MultiHopIp(
                node.getDelaySum(),
                ipList,
                node.getPathDelays()
            )
            lagoMultiHopIpList.add(multiIp)
        }
        val json = JsonUtils.listToJson(lagoMultiHopIpList)
        if (!json.isNullOrBlank()) {
            val sDataKey = FileHashManager.getInstance()
                .digest(QyAccelerator.instanceOrNull?.qyAccConfig?.commonAesDesKey?.toByteArray())
            val sKey = sDataKey?.substring(0, 16)
            // Each bean is written only when it is passed in: reportSubchannelTry passes only the
            // attempt copy and reportSubchannelQuality only the quality copy. A zone with an empty
            // node list still returns true but leaves game_delay untouched.
            lagoQa?.multi_hop_ip_encry = LogEncryptor.getInstance().encodeToString(
                TripleDesCrypto.instance.encryptDesEde(sKey, json.toByteArray())
            )
        }
        if (nMinDelay < 9999f) {
            qualityQa?.game_delay?.value = nMinDelay
        }
        return true
    }

    /**
     * Keeps the given map reference. Later lookups see whatever that map holds at the time of the
     * lookup.
     */
    override fun setGameDelayLocal(gameDelayLocal: HashMap<String?, Float?>?) {
        this.gameDelayLocal = gameDelayLocal
    }

    override fun onNodeUploadInfo(nodeUploadInfo: AdditionalNodeUploadInfo?) {
    }

    override fun onPingStats(total: Int?, err: Int?) {
    }
    override fun onPingResult(rounds: Int?, minDelay: Float?, loss: Int?, avgDelay: Float?) {
    }
    override fun onSessionInfo(sessions: List<AdditionalSessionInfo.SessionInfo?>?) {
    }
    override fun onAreaList(areas: List<String>?) {
    }
    override fun onLogEvent(logTag: String?, logMsg: String?) {
    }

    /**
     * Posts the JSON under the "json" parameter with the user token header, which is empty when
     * there is no token. SubmitTryAcctCallback receives bTriedAreas and this reporter. A null
     * context sends nothing.
     */
    fun submitTryAcct(context: Context?, sJson: String?, bTriedAreas:Boolean?=false) {
        context ?: return
        val sReportUrl = "${QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressReport}/api/data_report/client/submit_try_acct"
        QyReqRequester.getInstance().execReqApiRequest(
            "$sReportUrl",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf(
                "json" to sJson
            ),
            mapOf(
                "Login-Credential" to (QyAccelerator.instanceOrNull?.qyUserToken ?: "")
            ),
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
            SubmitTryAcctCallback(bTriedAreas, this),
        )
    }

    /**
     * Same request shape as submitTryAcct, but sent to the acct_quality endpoint with
     * AcctQualityCallback.
     */
    fun reportAcctQuality(context: Context?, postContent: String?, bTriedAreas:Boolean?=false) {
        context ?: return
        val sReportUrl = "${QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressReport}/api/data_report/client/acct_quality"
        //
        QyReqRequester.getInstance().execReqApiRequest(
            "$sReportUrl",
            QyReqRequester.RequestMode.PostByRaw,
            mapOf(
                "json" to postContent
            ),
            mapOf(
                "Login-Credential" to (QyAccelerator.instanceOrNull?.qyUserToken ?: "")
            ),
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
            AcctQualityCallback(bTriedAreas, this@AcctReporter),
        )
    }

    override fun acctFinished(
        context: Context?,
        flag: Int?,
        reason: String?,
        usedSoStopFlag: Boolean?,
        usedSoStartFlag: Boolean?,
        vararg extraObj: Any?
    ): Unit {
        context ?: return
        // Runs once per session. If no attempt bean exists it returns before setting
        // acctFinishedReported, so a later call after initLagoFastAttempt can still report.
        if (acctFinishedReported) { return }
        if (lagoFastAttempt == null) { return }
        acctFinishedReported = true
        // For example, reason "timeout", events "A-B" and flag 7 give "[timeout(A-B)(7)]".
        val reasonParam = "[$reason(${getVpnEventStr(context)})($flag)]"
        val sStopSuppStr = context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
        // A missing error code counts as -1. The flag replaces the code only when the stored code
        // is negative, so a positive code from recordErrorDetail is kept.
        val nErrCode = lagoFastAttempt!!.error_detail?.error_code ?: -1
        if (nErrCode < 0) {
            lagoFastAttempt!!.error_detail?.error_code = flag
        }
        var sErrMsg = lagoFastAttempt!!.error_detail?.error_msg
        // When usedSoStopFlag is true the localized stop supplement is appended to the existing
        // message; otherwise the bracketed reason is appended.
        sErrMsg = sErrMsg + (if (usedSoStopFlag == true) sStopSuppStr else reasonParam)
        lagoFastAttempt!!.error_detail?.error_msg = sErrMsg
        val lNowInMilliseconds = QyAccelerator.instanceOrNull?.curSyncDateTimeMill() ?: 0L
        // For example, a synced now of 10500 and a start of 10000 give a try_time of 500 ms.
        val lTryTimeInMilliseconds = lNowInMilliseconds - (lagoStartMillis ?: 0L)
        lagoFastAttempt!!.try_time?.try_time_millisecond = lTryTimeInMilliseconds
        // Success is 1 when flag is 400 or usedSoStopFlag is true, and 0 in every other case.
        val bSuccess = if (flag == 400 || usedSoStopFlag == true) {
            1
        } else {
            0
        }
        lagoFastAttempt!!.is_success = bSuccess
        val geoip = lagoFastAttempt!!.geoip
        if (geoip != null) {
            // Here md5 holds the file path set through setGeoIpFlagAndMd5. It is converted to the
            // file's digest, or cleared together with the flag when the path is blank or missing.
            if (!geoip.md5.isNullOrBlank() && File(geoip.md5).exists()) {
                geoip.md5 = FileHashManager.computeMd5(File(geoip.md5))
            } else {
                geoip.flag = 0
                geoip.md5 = null
            }
        }
        // Only BootTimeConsuming extras are used and other types are ignored. If several are
        // passed, the last one wins.
        extraObj.forEach { e ->
            when (e) {
                is QyAccLagoFastAttemptBean.BootTimeConsuming -> lagoFastAttempt?.ping_dur = e
            }
        }
        // The whole attempt bean is serialized as is and posted without the bTriedAreas flag.
        submitTryAcct(context, JsonUtils.toJson(lagoFastAttempt, null))
    }

    override fun reportStopAcc(context: Context?, stopReason:AcctStopReason, vararg extraObj: Any?) {
        context ?: return
        if (stopped) return
        //
        var bNormal = false // 是否是正常停止加速
        // These three reasons count as a normal stop; every other reason is reported as OFFLINE
        // with code 2.
        if (stopReason == AcctStopReason.UserSwitchGame || stopReason == AcctStopReason.UserNormalStop || stopReason == AcctStopReason.AppLayerCallStop) {
            bNormal = true
        }
        //
        var qyQualityInstance = mobileQuality
        // stopped is set only inside this branch, so without a quality bean nothing is sent and a
        // later call may still report.
        if (null != qyQualityInstance) {
            stopped = true
            qyQualityInstance.close_way?.let {
                it.code = if (bNormal) {
                    1
                } else {
                    2
                }
                it.name = if (bNormal) {
                    "NORMAL"
                } else {
                    "OFFLINE"
                }
            }
            //
            val nMinus = (qyQualityInstance.error_detail?.error_code ?: -1) < 0
            // A missing or negative code becomes 0 for a normal stop or -1 otherwise. A positive
            // recorded code is kept.
            if (nMinus) {
                qyQualityInstance.error_detail?.error_code = if (bNormal) {
                    0
                } else {
                    -1
                }
            }
            qyQualityInstance.error_detail?.let {
                // Appends the trimmed VPN event string and the stop reason to the existing
                // message.
                it.error_msg = "${it.error_msg}" + "[${getVpnEventStr(context)}($stopReason)]"
            }
            qyQualityInstance.acct_time?.let {
                it.end_time = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
            }
            //
            val jsonObj_acct_quality = JsonUtils.parseJsonObject(JsonUtils.toJson(qyQualityInstance, null))
            // Only the measurement subfields are removed from client_to_frontnode; the rest of
            // that object is sent.
            if (jsonObj_acct_quality?.has("client_to_frontnode") == true) {
                val clientToFrontNodeObj: JSONObject? = jsonObj_acct_quality.optJSONObject("client_to_frontnode")
                clientToFrontNodeObj?.remove("ping_times")
                clientToFrontNodeObj?.remove("count")
                clientToFrontNodeObj?.remove("delay")
                clientToFrontNodeObj?.remove("pack_loss")
                clientToFrontNodeObj?.remove("network_shake")
            }
            //
            if (jsonObj_acct_quality?.has("contrast_detection") == true) {
                jsonObj_acct_quality.remove("contrast_detection")
            }
            // The collected array replaces the bean's own value. When nothing was collected, the
            // key is left out entirely.
            if (contrastDetection != null) {
                jsonObj_acct_quality?.put("contrast_detection", contrastDetection)
            }
            //
            if (jsonObj_acct_quality?.has("groupid") == true) {
                jsonObj_acct_quality.remove("groupid")
            }
            if (jsonObj_acct_quality?.has("acct_member") == true) {
                jsonObj_acct_quality.remove("acct_member")
            }
            if (jsonObj_acct_quality?.has("member_name") == true) {
                jsonObj_acct_quality.remove("member_name")
            }
            if (jsonObj_acct_quality?.has("client_to_vpngateway") == true) {
                jsonObj_acct_quality.remove("client_to_vpngateway")
            }
            if (jsonObj_acct_quality?.has("speed_way") == true) {
                jsonObj_acct_quality.remove("speed_way")
            }
            if (jsonObj_acct_quality?.has("member_rights") == true) {
                jsonObj_acct_quality.remove("member_rights")
            }
            if (jsonObj_acct_quality?.has("isLibUploaded") == true) {
                jsonObj_acct_quality.remove("isLibUploaded")
            }
            // The raw string stored by handleTlsResult on DelayDetectionResult is parsed, its
            // client_delay array is lifted to a top-level key, and the raw string key is removed.
            // A blank string or a missing client_delay adds nothing.
            val clientDelayJson = qyQualityInstance.client_delay_json
            val jsonObj_client_delay_json = if (clientDelayJson.isNullOrBlank()) {
                null
            } else {
                JsonUtils.parseJsonObject(qyQualityInstance.client_delay_json)
            }
            if (jsonObj_client_delay_json?.has("client_delay") == true) {
                jsonObj_acct_quality?.put("client_delay", jsonObj_client_delay_json.optJSONArray("client_delay"))
            }
            if (jsonObj_acct_quality?.has("client_delay_json") == true) {
                jsonObj_acct_quality.remove("client_delay_json")
            }
            //
            reportAcctQuality(context, jsonObj_acct_quality?.toString())
        }
    }

    /**
     * Always returns null, including when data or evt is null. Only String data is used by each
     * branch.
     */
    override fun handleTlsResult(data: Any?, evt: AcctEventData?):Boolean?{
        if (null == evt || null == data) return null
        when (evt) {
            AcctEventData.UseTlsSuccess -> {
                if (data is String) {
                    // A successful TLS result replaces any earlier one on both beans.
                    val tlsOk = JsonUtils.fromJson(data, QyAccMobileAttemptBean.TlsOk::class.java)
                    if (null != tlsOk) {
                        lagoFastAttempt?.report_use_tls = tlsOk
                        mobileQuality?.report_use_tls = tlsOk
                    }
                }
            }
            AcctEventData.UseTlsFailure -> {
                if (data is String) {
                    val tlsErr = JsonUtils.fromJson(data, QyAccMobileAttemptBean.TlsErr::class.java)
                    if (null != tlsErr) {
                        // The failure list is created when it is missing or empty, then the result
                        // is appended. Both beans receive the same TlsErr instance.
                        if (null == lagoFastAttempt?.report_use_tls_failed || lagoFastAttempt?.report_use_tls_failed!!.isEmpty()) {
                            lagoFastAttempt?.report_use_tls_failed =  ArrayList<QyAccMobileAttemptBean.TlsErr?>()
                        }
                        lagoFastAttempt?.report_use_tls_failed?.add(tlsErr)
                        if (null == mobileQuality?.report_use_tls_failed || mobileQuality?.report_use_tls_failed!!.isEmpty()) {
                            mobileQuality?.report_use_tls_failed =  ArrayList<QyAccMobileAttemptBean.TlsErr?>()
                        }
                        mobileQuality?.report_use_tls_failed?.add(tlsErr)
                    }
                }
            }
            AcctEventData.DelayDetectionResult -> {
                if (data is String) {
                    // Stored as a raw string; reportStopAcc expands it into client_delay.
                    mobileQuality?.client_delay_json = data
                }
            }
            else -> {}
        }
        return null
    }

    fun appendLogLine(file: File?, line: String?) {
        // Does nothing when the file does not exist or the line is blank. Otherwise it appends one
        // line of the form "<synced timestamp> <line>".
        if (file != null && file.exists() && !line.isNullOrBlank()) {
            var stream: FileOutputStream? = null
            try {
                stream = FileOutputStream(file, true)
                val sLine = String.format(
                    "%s %s\n",
                    QyAccelerator.instanceOrNull?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                    line
                )
                stream.write(sLine.toByteArray())
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed in finally so it is released even when the write throws.
                // Close errors are printed and not rethrown.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun uploadLogFile(
        context: Context?,
        usedSoStart:Boolean,
        gamingApiServerId: Int,
        currentApiGroupName: String?,
        currentApiNodeName: String?,
        vararg extraObj: Any?
    ) {
        context ?: return
        // Uploads only when usedSoStart is true and no upload is already marked in progress.
        if (!usedSoStart) return
        try {
            if (logUploading) return
            // 把当前的log txt重命名后上传
            val sLogTxtDir = context.externalCacheDir?.path + File.separator + QyAccelerator.instanceOrNull?.qyAccConfig?.logFolder
            val failfastglogTxt = File(sLogTxtDir, "${QyAccelerator.instanceOrNull?.qyAccConfig?.logFileName}.txt")
            //
            val sLogToUpload = String.format(
                "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.instanceOrNull?.getDeviceUuid(),
                QyAccelerator.instanceOrNull?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                currentApiNodeName,
                currentApiGroupName,
                "20250908_183821",
            )
            // The upload name combines the device id, synced timestamp, node name, group name and
            // a fixed tag, so each upload gets a distinct file.
            val targetFile = File(sLogTxtDir, sLogToUpload)
            // Nothing happens, and logUploading stays false, when the current log file does not
            // exist.
            if (failfastglogTxt.exists()) {
                logUploading = true
                // String extras are appended as timestamped lines before the rename, so they end
                // up in the uploaded file. Other extra types are ignored.
                extraObj.forEach { c ->
                    when (c) {
                        is String -> appendLogLine(failfastglogTxt, "$c")
                    }
                }
                // If the rename fails, the flag is cleared and nothing is uploaded, so a later
                // call can retry.
                if (!failfastglogTxt.renameTo(targetFile)) {
                    logUploading = false
                    return
                }
                // Sends the renamed file's bytes as a "basic" log with "encrypted" set to "0".
                // UploadLogCallback receives the renamed file and this reporter.
                QyReqRequester.getInstance().execReqApiRequest(
                    "${QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/all_log/action/upload",
                    QyReqRequester.RequestMode.UploadByPost,
                    hashMapOf(
                        "log_type" to "basic",
                        "encrypted" to "0"
                    ),
                    mapOf(
                        "Login-Credential" to (QyAccelerator.instanceOrNull?.qyUserToken ?: "")
                    ),
                    null,
                    targetFile.name,
                    FileBodies.readBytes(targetFile),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    UploadLogCallback(targetFile, this@AcctReporter)
                )
            }
        } catch (e: java.lang.Exception) {
            // Any exception is printed here and not rethrown to the caller.
            e.printStackTrace()
        }
    }

    override fun reportSubchannelTry(
        context: Context?,
        sLocalIp: String?,
        errCode: Int?,
        errMsg: String?,
        vararg extraObj: Any?
    ) {
        context ?: return
        //有加速尝试对象时用其序列化副本，否则用fallbackLagoFastAttempt
        val localLagoFastAttempt: QyAccLagoFastAttemptBean? = if (lagoFastAttempt == null) {
            fallbackLagoFastAttempt
        } else {
            // Works on a serialized copy, so the per-area edits below do not touch the main bean
            // that acctFinished sends later. Without a main bean, the fallback object itself is
            // edited.
            AccManager.getInstance().deserializeFromString(
                AccManager.getInstance().serializeToString(lagoFastAttempt)
            ) as QyAccLagoFastAttemptBean?
        }
        if (null != localLagoFastAttempt) {
            // errMsg must be a JSON object carrying "area", "eventName" and "address". Anything
            // else sends nothing.
            val dataObj = JsonUtils.parseJsonObject(errMsg)
            if(null != dataObj) {
                var sNowGameArea = dataObj.optString("area")
                // Skips an area whose attempt was already reported in this session.
                if (!sNowGameArea.isNullOrBlank() && triedAreas.contains(sNowGameArea)) {
                    AccManager.getInstance().logDebug("=======>子通道加速尝试${sNowGameArea}上报过了,Skip")
                    return
                }
                // The area is recorded only when node data exists for it, and only the encrypted
                // multi-hop field is filled on the copy.
                if (this.applyNodeDelaysFor(sNowGameArea, localLagoFastAttempt, null)) {
                    triedAreas.add(sNowGameArea)
                    //
                    val bSuccess = if ("SUCCESS".equals(dataObj.optString("eventName"), ignoreCase = true)) 1 else 0
                    localLagoFastAttempt.is_success = bSuccess
                    //
                    localLagoFastAttempt.game_zone_id = null
                    // The subchannel record carries the area as its zone and clears the zone id,
                    // speed mode and ISP name taken from the main session.
                    localLagoFastAttempt.game_zone = sNowGameArea
                    localLagoFastAttempt.speed_mode?.mode_code = null
                    localLagoFastAttempt.speed_mode?.mode_name = null
                    //
                    val args = dataObj.optString("address")
                    localLagoFastAttempt.client_to_frontnode?.ip = args ?: sLocalIp
                    localLagoFastAttempt.client_to_frontnode?.client_to_frontnodename = null
                    //
                    localLagoFastAttempt.error_detail?.error_code = errCode
                    // The full JSON text of errMsg is stored as the error message.
                    localLagoFastAttempt.error_detail?.error_msg = errMsg
                    localLagoFastAttempt.geoip?.flag = null
                    localLagoFastAttempt.geoip?.md5 = null
                    //
                    localLagoFastAttempt.subchannel = 1
                    // subchannel = 1 marks the record, and the callback gets bTriedAreas = true.
                    submitTryAcct(context, JsonUtils.toJson(localLagoFastAttempt, null), true)
                }
            }
        }
        return
    }

    override fun addNetLinkResult(nLinkResult: DualChannelAcctResult.NetLinkDetectionResult?) {
        // A null result is not added, but switch_times is still incremented below on every call.
        nLinkResult?.let {
            mobileQuality?.dual_channel_acct_result?.netLinkDetectionResult?.add(it)
        }
        mobileQuality?.dual_channel_acct_result?.switch_times = (mobileQuality?.dual_channel_acct_result?.switch_times?.plus(1))!! //这里不决策是否切网，只单纯计数
    }

    override fun updateClientIp(address: String?, port: Int?, ispName: String?, delay: Float?) {
        // The address goes to both beans, while ispName is written only to the attempt bean.
        address?.let {
            lagoFastAttempt?.client_to_frontnode?.ip = it
            mobileQuality?.client_to_frontnode?.ip = it
        }
        ispName?.let {
            lagoFastAttempt?.client_to_frontnode?.client_to_frontnodename = it
        }
    }

    override fun reportSubchannelQuality(
        context: Context?,
        sLocalIp: String?,
        errCode:Int?,
        errMsg:String?,
        vararg extraObj: Any?
    ): Unit {
        context ?: return
        //有加速质量对象时用其序列化副本，否则用fallbackMobileQuality
        val localMobileQuality: QyAccMobileQualityBean? = if (mobileQuality == null) {
            fallbackMobileQuality
        } else {
            // Copies the quality bean for the same reason as the attempt copy; the fallback object
            // is edited directly when there is no main bean.
            AccManager.getInstance().deserializeFromString(
                AccManager.getInstance().serializeToString(mobileQuality)
            ) as QyAccMobileQualityBean?
        }
        if (null != localMobileQuality) {
            val dataObj = JsonUtils.parseJsonObject(errMsg)
            if(null != dataObj) {
                var sNowGameArea = dataObj.optString("area")
                if (!sNowGameArea.isNullOrBlank() && reportedAreas.contains(sNowGameArea)) {
                    AccManager.getInstance().logDebug("=======>子通道加速质量${sNowGameArea}上报过了,Skip")
                    return
                }
                // Records the area only when node data exists for it. This fills game_delay on the
                // copy from the area's minimum node delay.
                if (this.applyNodeDelaysFor(sNowGameArea, null, localMobileQuality)) {
                    reportedAreas.add(sNowGameArea)
                    // Uses the local delay for this area, not the main zone's value.
                    localMobileQuality.game_delay_local = gameDelayLocal?.get(sNowGameArea)
                    //
                    localMobileQuality.game_zone_id = null
                    localMobileQuality.game_zone = sNowGameArea
                    localMobileQuality.speed_mode?.mode_code = null
                    localMobileQuality.speed_mode?.mode_name = null
                    //
                    val args = dataObj.optString("address")
                    localMobileQuality.client_to_frontnode?.ip = args ?: sLocalIp
                    // Per-session link measurements are cleared, so a subchannel record does not
                    // repeat the main channel's delay, loss and jitter.
                    localMobileQuality.client_to_frontnode?.delay?.value = null
                    localMobileQuality.client_to_frontnode?.delay?.count = null
                    localMobileQuality.client_to_frontnode?.delay?.unit = null
                    localMobileQuality.client_to_frontnode?.pack_loss?.value = null
                    localMobileQuality.client_to_frontnode?.pack_loss?.count = null
                    localMobileQuality.client_to_frontnode?.pack_loss?.unit = null
                    localMobileQuality.client_to_frontnode?.network_shake?.value = null
                    localMobileQuality.client_to_frontnode?.network_shake?.times = null
                    localMobileQuality.client_to_frontnode?.network_shake?.unit = null
                    //
                    localMobileQuality.dual_channel_acct_result?.netLinkDetectionResult = arrayListOf()
                    // Dual-channel results and the switch count are reset because they describe
                    // the main session.
                    localMobileQuality.dual_channel_acct_result?.switch_times = 0
                    localMobileQuality.error_detail?.error_code = errCode
                    localMobileQuality.error_detail?.error_msg = errMsg
                    //
                    localMobileQuality.acct_time?.end_time = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
                    //
                    localMobileQuality.libUploaded = null
                    // These fields are cleared before serialization; unlike reportStopAcc, the
                    // client_delay array is not built here.
                    localMobileQuality.client_delay_json = null
                    //
                    localMobileQuality.subchannel = 1
                    //
                    val jsonObj = JsonUtils.parseJsonObject(JsonUtils.toJson(localMobileQuality, null))
                    // Only contrast_detection is removed. The other keys that reportStopAcc strips
                    // remain in subchannel reports.
                    if (jsonObj != null) {
                        if (jsonObj.has("contrast_detection")) {
                            jsonObj.remove("contrast_detection")
                        }
                        //
                        reportAcctQuality(context, jsonObj.toString(), true)
                    }
                }
            }
        }
        return
    }

    override fun addContrastDetection(errMsg: String?): Unit {
        // errMsg must parse as a JSON object. It is tagged with the quality bean's current zone id
        // when that bean exists, then appended to an array created on first use.
        val jobj = JsonUtils.parseJsonObject(errMsg)
        if (null != jobj) {
            mobileQuality?.let {
                jobj.put("zone_id", it.game_zone_id)
            }
            if (contrastDetection == null) {
                contrastDetection = JSONArray()
            }
            contrastDetection?.put(jobj)
        }
        return
    }

    override fun recordErrorDetail(errCode: Int?, errMsg: String?) {
        // Only positive codes are recorded. A blank message is replaced by a placeholder, so code
        // 12 becomes "SoLayerErrMsgEmpty(12)". Both beans are overwritten, and later finish and
        // stop steps keep these positive codes.
        if (null !=errCode && errCode > 0) {
            var sErrorDetail = errMsg
            if (sErrorDetail.isNullOrBlank()) {
                sErrorDetail = "SoLayerErrMsgEmpty($errCode)"
            }
            lagoFastAttempt?.error_detail?.error_code = errCode
            lagoFastAttempt?.error_detail?.error_msg = sErrorDetail
            mobileQuality?.error_detail?.error_code = errCode
            mobileQuality?.error_detail?.error_msg = sErrorDetail
        }
        return
    }

}
