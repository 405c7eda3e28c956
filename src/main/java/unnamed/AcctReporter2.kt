/*
 * Collects telemetry for one acceleration session into two records, an attempt record and a
 * quality record, and posts each as JSON to the report server. It also uploads a renamed log file.
 * The init methods build the records and stamp them with the current sessionId and the synced
 * clock. The update methods then copy node, CN2, speed mode, error and client type data into
 * whichever records exist, and the submit methods finalize the records and send them. VPN events
 * build up as a "-"-separated string under the key QyVpnEventStr and are folded into the error
 * messages. generateSessionId or resetState(true) must run before the init methods so acct_uuid is
 * filled.
 */
package unnamed

import acct.AcctEventListener
import acct.AcctEventListener.AcctStopReason
import acct.AcctEventListener.AcctEventData
import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureAttemptBean
import com.renvatec.qyvpn.bean.QyAccOnlineTreasureQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import files.FileBodies
import app.log.AccManager
import res.ResourceIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * Each upload kind has its own in-flight flag, so a second submit of the same kind is dropped
 * while one is pending rather than queued.
 */
class AcctReporter2 : AcctEventListener {
    /**
     * Null until initQualityBean, and null again after a successful quality upload or resetState.
     * Every update method skips it while it is null.
     */
    private var qualityBean: QyAccOnlineTreasureQualityBean? = null
    /**
     * True from the moment reportQualitySubmit sends a request until either callback runs. While
     * it is true, further quality submits return at once.
     */
    private var qualityUploading = false
    /**
     * The synced time at initQualityBean. It is written only there in this class.
     */
    private var qualityTime: Long? = 0

    /**
     * Replaces any existing quality record with a fresh one. acct_uuid is copied from sessionId
     * now, so an id created later does not reach this record. close_way starts at code 0 until
     * reportQualitySubmit sets the real code.
     */
    override fun initQualityBean(
        context: Context?,
        versionTag: Int?,
        player: String?,
        gameId: Int?,
        gameName: String?
    ) {
        qualityBean = QyAccOnlineTreasureQualityBean(
            acct_time = QyAccOnlineTreasureQualityBean.QualityTime(QyAccelerator.instanceOrNull?.curSyncDateTimeMill()),
            versions = AccManager.getInstance().getDeviceInfo(context),
            acct_uuid = sessionId,
            player = player,
            game_id = gameId,
            game_name = gameName,
            acct_ip = "",
            close_way = QyAccOnlineTreasureQualityBean.CloseWay(
                code = 0
            ),
            error_detail = QyAccOnlineTreasureQualityBean.ErrorDetail(),
            speed_mode = QyAccOnlineTreasureQualityBean.SpeedMode(),
            versiontag = versionTag,
            app_version = QyAccelerator.instanceOrNull?.qyAccConfig?.appVersion
        )
        qualityTime = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
    }

    /**
     * The attempt record follows the same lifecycle as qualityBean, with reportTrySubmit and
     * tryUploading in place of the quality submit and its flag.
     */
    private var attemptBean: QyAccOnlineTreasureAttemptBean? = null
    private var tryUploading = false
    /**
     * The synced time at initAttemptBean. reportTrySubmit subtracts it from the current time to
     * get the try duration, and a null is treated as 0.
     */
    private var startTime: Long? = 0
    /**
     * Both records copy this value into acct_uuid, and getSessionId returns it. generateSessionId
     * sets it and resetState clears it.
     */
    private var sessionId: String? = null
    private var logUploading = false
    /**
     * The last value taken from updateEventData, copied into both records at that moment. The init
     * methods do not pass it, so a record created afterwards starts without it.
     */
    private var clientType: Int? = null

    /**
     * Makes a new random UUID on each call. Records that already exist keep the acct_uuid they
     * were given at init.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Changes only records that already exist, so calling it before the init methods has no effect
     * on them. A null mode returns before any change.
     */
    override fun setSpeedMode(modeName: String?) {
        modeName ?: return
        val isUserTeldaRex = modeName == QyAccelerator.AccMode.TeldaRex.serviceFlag
        AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$modeName isTeldaRex:$isUserTeldaRex")
        attemptBean?.speed_mode?.also {
            // Any mode other than TeldaRex is reported as UDP VPN. The codes are 4 for proxy and 3
            // for UDP, the same in both beans.
            it.mode_name = if (isUserTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            it.mode_code = if (isUserTeldaRex) 4 else 3
        }
        qualityBean?.speed_mode?.also {
            it.mode_name = if (isUserTeldaRex) QyAccelerator.AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            it.mode_code = if (isUserTeldaRex) 4 else 3
        }
    }

    /**
     * Replaces any existing attempt record. try_time starts at 0 until reportTrySubmit computes
     * the real duration, and startTime is set to the same moment as the record.
     */
    override fun initAttemptBean(
        context: Context?,
        versionTag: Int?,
        player: String?,
        gameId: Int?,
        gameName: String?
    ) {
        attemptBean = QyAccOnlineTreasureAttemptBean(
            try_time = QyAccOnlineTreasureAttemptBean.TryTime(0L),
            versions = AccManager.getInstance().getDeviceInfo(context),
            acct_uuid = sessionId,
            player = player,
            game_id = gameId,
            game_name = gameName,
            versiontag = versionTag,
            client_to_frontnode = QyAccOnlineTreasureAttemptBean.ClientToFrontNode(),
            error_detail = QyAccOnlineTreasureAttemptBean.ErrorDetail(),
            speed_mode = QyAccOnlineTreasureAttemptBean.SpeedMode(),
            app_version = QyAccelerator.instanceOrNull?.qyAccConfig?.appVersion
        )
        startTime = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
    }

    override fun updateNodeInfo(
        clientToFrontAddress: String?,
        clientToFrontPort: Int?,
        protocol: String?,
        delay: Float?
    ) {
        // A null address ends the whole update, so the port and delay are dropped too, even when
        // they are present.
        if (clientToFrontAddress == null) return
        // The attempt record keeps the address inside its client_to_frontnode object, while the
        // quality record keeps it as a plain field. Only the attempt record gets the port.
        attemptBean?.client_to_frontnode?.ip = clientToFrontAddress
        attemptBean?.client_to_frontport = clientToFrontPort
        attemptBean?.local_delay_val = delay
        qualityBean?.client_to_frontnode = clientToFrontAddress
        qualityBean?.local_delay_val = delay

    }

    /**
     * Each value overwrites only when it is non-null, so a null keeps the earlier value. The
     * quality record is not touched.
     */
    override fun updateCn2Ip(cn2ip: String?, cn2dwip: String?) {
        if (cn2ip != null) attemptBean?.client_to_frontnode?.cn2_ip = cn2ip
        if (cn2dwip != null) attemptBean?.client_to_frontnode?.cn2_download_ip = cn2dwip
    }

    /**
     * Each field is written only when its argument is non-null, and only into the attempt record's
     * cn2_band. Nothing is written while that object is null.
     */
    override fun updateCn2Band(loadtransit: Int?, loadband: Float?, downtransit: Int?, downband: Float?) {
        if (loadtransit != null) attemptBean?.cn2_band?.is_loadtransit = loadtransit
        if (loadband != null) attemptBean?.cn2_band?.loadband = loadband
        if (downtransit != null) attemptBean?.cn2_band?.is_downtransit = downtransit
        if (downband != null) attemptBean?.cn2_band?.downband = downband
    }

    /**
     * Only positive codes are stored. A blank message becomes a placeholder, so code 7 with ""
     * stores "SoLayerErrMsgEmpty(7)". A later positive code overwrites an earlier one, and because
     * both submit methods fill error_code only when the stored code is negative or missing, a code
     * stored here wins over theirs.
     */
    override fun reportSoLayerError(code: Int?, msg: String?) {
        code ?: return
        if (code <= 0) return
        val errMsg = if (msg != null && msg.isNotBlank()) msg else "SoLayerErrMsgEmpty($code)"
        attemptBean?.error_detail?.error_code = code
        attemptBean?.error_detail?.error_msg = errMsg

        qualityBean?.error_detail?.error_code = code
        qualityBean?.error_detail?.error_msg = errMsg
    }

    /**
     * Returns without doing anything when there is no context, a try upload is pending, or no
     * attempt record exists. Otherwise it finalizes the attempt record and posts it.
     */
    override fun reportTrySubmit(context: Context?, code: Int?, msg: String?, successful: Boolean?, quality: Boolean?, vararg extraObj: Any) {
        if (context == null || tryUploading) return
        if (attemptBean == null) return
        tryUploading = true
        // The submit code is used only when no non-negative code is stored yet.
        if ((attemptBean!!.error_detail?.error_code ?: -1) < 0) attemptBean!!.error_detail?.error_code = code

        attemptBean!!.error_detail?.let {
            // On success this appends a localized supplement. On failure it appends a bracketed
            // block, so msg "timeout", events "a-b" and code 502 append "[timeout(a-b)(502)]".
            it.error_msg += if (java.lang.Boolean.TRUE == successful) context.getString(ResourceIds.Strings.msg_stop_acc_supplement) else {
                "[" + msg + "(" + readVpnEventStr(context) + ")" + "(" + code + ")]"
            }
        }
        // The duration is now minus startTime, with null taken as 0. For example, a start of 1000
        // and a now of 4500 give 3500.
        attemptBean!!.try_time?.try_time_millisecond = (QyAccelerator.instanceOrNull?.curSyncDateTimeMill()
            ?: 0L) - (startTime ?: 0L)
        // Code 400 also counts as success, so code 400 with successful false still gives
        // is_success 1.
        attemptBean!!.is_success = if (code == 400 || java.lang.Boolean.TRUE == successful) 1 else 0
        // The record is kept as it was at send time, so the success callback clears attemptBean
        // only if no new init has replaced it in the meantime.
        val sentAttempt = attemptBean

        // The body is the record's JSON under the key "json". The header carries the user token,
        // or "" when there is none.
        QyReqRequester.instance.execReqApiRequest(
            urlPath = QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressReport + "/api/client/submit_try_acct",
            reqMode = QyReqRequester.RequestMode.PostByRaw,
            bodyInfo = mapOf(Pair("json", JsonUtils.toJson(attemptBean, null))),
            headerInfo = mapOf(Pair("Login-Credential", QyAccelerator.instanceOrNull?.qyUserToken.orEmpty())),
            isEncrypt = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, appExtInfo: Any?, appExtRespTag: Any?) {
                    AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                    if (attemptBean === sentAttempt) attemptBean = null
                    tryUploading = false
                }

                override fun onFailure(error: String?, code: Int, appExtInfo: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速尝试上报失败!($code)$error")
                    // On failure the record is kept, so a later submit resends it and appends
                    // another block to error_msg.
                    tryUploading = false
                    return false
                }
            }
        )
    }

    /**
     * A stop counts as proxy success (isProxySucc 1) only for UserSwitchGame, UserNormalStop and
     * AppLayerCallStop.
     */
    override fun reportQualitySubmit(context: Context?, curStopAccInfo: AcctStopReason, vararg extraObj: Any) {
        if (context == null || qualityUploading) return
        var isProxySucc = 0
        if (curStopAccInfo == AcctStopReason.UserSwitchGame || curStopAccInfo == AcctStopReason.UserNormalStop || curStopAccInfo == AcctStopReason.AppLayerCallStop) isProxySucc = 1
        if (qualityBean == null) return
        qualityUploading = true
        // Stop reasons map to close codes as follows: 11 for a normal stop, 13 when the node is
        // unreachable and 15 for a forced offline. Any other reason, including UserSwitchGame and
        // AppLayerCallStop, gets 14.
        when (curStopAccInfo) {
            AcctStopReason.UserNormalStop -> {
                qualityBean!!.close_way?.code = 11
                qualityBean!!.close_way?.name = context.getString(ResourceIds.Strings.vpn_normal_disconnection)
            }
            AcctStopReason.VpnNotConnectNode -> {
                qualityBean!!.close_way?.code = 13
                qualityBean!!.close_way?.name = context.getString(ResourceIds.Strings.vpn_network_disconnection)
            }
            AcctStopReason.VpnForceOffline -> {
                qualityBean!!.close_way?.code = 15
                qualityBean!!.close_way?.name = context.getString(ResourceIds.Strings.vpn_offline_disconnection)
            }
            else -> {
                qualityBean!!.close_way?.code = 14
                qualityBean!!.close_way?.name = context.getString(ResourceIds.Strings.vpn_abnormal_disconnection)
            }
        }

        // With no non-negative code stored, a failed stop stores -1 and a successful one stores 0.
        // For example, VpnForceOffline with no so-layer error stores -1.
        if ((qualityBean!!.error_detail?.error_code ?: -1) < 0) {
            qualityBean!!.error_detail?.error_code = if (isProxySucc == 0) -1 else 0
        }
        qualityBean!!.error_detail?.let {
            // Appends the trimmed event trail and the string form of the stop reason in brackets.
            it.error_msg += "[" + readVpnEventStr(context) + "(" + curStopAccInfo + ")" + "]"
        }
        qualityBean!!.acct_time?.end_time = QyAccelerator.instanceOrNull?.curSyncDateTimeMill()

        val sentQuality = qualityBean
        // The record is serialized before the request is sent, so updates made while the request
        // is in flight do not change the body that was sent.
        val jsonStr = JsonUtils.toJson(qualityBean, null)
        QyReqRequester.instance.execReqApiRequest(
            urlPath = QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressReport + "/api/client/acct_quality",
            reqMode = QyReqRequester.RequestMode.PostByRaw,
            bodyInfo = mapOf(Pair("json", jsonStr)),
            headerInfo = mapOf(Pair("Login-Credential", QyAccelerator.instanceOrNull?.qyUserToken.orEmpty())),
            isEncrypt = false,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, appExtInfo: Any?, appExtRespTag: Any?) {
                    AccManager.getInstance().logDebug("=======>加速质量上报成功")
                    // Like the attempt upload, this clears the record only if it is still the one
                    // that was sent. A failure keeps it for the next submit.
                    if (qualityBean === sentQuality) qualityBean = null
                    qualityUploading = false
                }

                override fun onFailure(error: String?, code: Int, appExtInfo: Any?): Boolean {
                    AccManager.getInstance().logDebug("=======>加速质量上报失败!($code)$error")
                    qualityUploading = false
                    return false
                }
            }
        )
    }

    /**
     * Runs only when success is true and no log upload is pending.
     */
    override fun uploadAccLog(context: Context?, success: Boolean, gameId: Int, gameName: String?, uid: String?, vararg extraObj: Any) {
        if (context == null || !success || logUploading) return
        try {
            val cacheDir = context.externalCacheDir?.path + File.separator + QyAccelerator.instanceOrNull?.qyAccConfig?.logFolder
            val fileName = QyAccelerator.instanceOrNull?.qyAccConfig?.logFileName
            val logFile = File(cacheDir, "$fileName.txt")

            // The destination name joins the device uuid, the synced time, uid, gameName and a
            // fixed tag.
            val desFileName = String.format("%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                QyAccelerator.instanceOrNull?.getDeviceUuid(),
                QyAccelerator.instanceOrNull?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"),
                uid, gameName, "20250908_183821")
            val desLogFile = File(cacheDir, desFileName)
            // When the log file is missing, nothing is sent and logUploading stays false.
            if (logFile.exists()) {
                logUploading = true
                // Only String extras are appended, each as a timestamped line through
                // appendToFile. Other types are ignored.
                for (item in extraObj) {
                    if (item is String) appendToFile(logFile, item)
                }
                // The log is renamed before upload so the server receives the per-device, per-user
                // file name. The original log file no longer exists after this, so the next
                // session's log starts fresh. If the rename fails the upload is skipped.
                if (!logFile.renameTo(desLogFile)) {
                    logUploading = false
                    return
                }
                // This is a multipart upload to the serverAddressTime base rather than the report
                // address. The renamed file is sent under its own name as the form field.
                QyReqRequester.instance.execReqApiRequest(
                    urlPath = QyAccelerator.instanceOrNull?.qyAccConfig?.serverAddressTime + "/api/common_bll/v1/external/all_log/action/upload",
                    reqMode = QyReqRequester.RequestMode.UploadByPost,
                    bodyInfo = hashMapOf(
                        Pair("log_type", "basic"),
                        Pair("encrypted", "0")
                    ),
                    headerInfo = mapOf(Pair("Login-Credential", QyAccelerator.instanceOrNull?.qyUserToken.orEmpty())),
                    postFormName = desLogFile.name,
                    postFileList = FileBodies.fileListOf(desLogFile),
                    isEncrypt = false,
                    callback = object : QyReqRequesterAllCallback {
                        override fun onSuccess(result: String?, appExtInfo: Any?, appExtRespTag: Any?) {
                            AccManager.getInstance().logDebug("=======>加速日志上报成功")
                            try {
                                // The uploaded copy is removed from the cache after the server
                                // accepts it.
                                desLogFile.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                        }

                        override fun onFailure(error: String?, code: Int, appExtInfo: Any?): Boolean {
                            AccManager.getInstance().logDebug("=======>加速日志上报失败!($code)$error")
                            try {
                                // keep a failed log for a later retry unless it has grown past 8 MB
                                if (desLogFile.length() > 8 * 1024 * 1024) {
                                    desLogFile.delete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            logUploading = false
                            return false
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the stored string, appends the event plus "-", and writes it back. For example, ""
     * then "connect" gives "connect-", and then "stop" gives "connect-stop-".
     */
    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        if (context == null) return
        val eventStr = getSpString(context, "QyVpnEventStr")
        putSpString(context, "QyVpnEventStr", (eventStr ?: "") + vpnEvent + "-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:" + readVpnEventStr(context))
    }

    /**
     * After removal, readVpnEventStr returns "" until a new event is appended.
     */
    override fun resetVpnEventLog(context: Context?) {
        context ?: return
        removeSpValue(context, "QyVpnEventStr")
    }

    // events are stored "-"-terminated; the trailing separator is dropped here
    fun readVpnEventStr(context: Context?): String   {
        // A null context gives "Unknown". For example, "connect-stop-" reads back as
        // "connect-stop".
        context ?: return "Unknown"
        val eventStr = getSpString(context, "QyVpnEventStr") ?: ""
        return if (eventStr.isNotBlank() && eventStr.endsWith("-")) eventStr.substring(0, eventStr.length - 1)
        else eventStr
    }

    /**
     * This callback and the other empty listener callbacks below have no body, so this reporter
     * does not react to them.
     */
    override fun onErrorReceived(errorNo: Int?, errorMsg: String?) {
    }

    override fun onIntegerReceived(int: Int?) {
    }

    override fun onIntegerPairReceived(int1: Int?, int2: Int?) {
    }

    override fun onStringReceived(string: String?) {
    }

    override fun onStringListReceived(stringList: MutableList<String>?) {
    }

    override fun onNodeListReceived(
        protocol: String?,
        nodeList: ArrayList<QyAcctNodeBean.Node>?,
        nodeMap: Map<String, ArrayList<QyAcctNodeBean.Node>>?
    ) {
    }

    override fun onDelayMapReceived(delayMap: HashMap<String, Float>?) {
    }

    override fun onUserInfoReceived(userInfo: QyUserInfoBean.QyUserInfoEntity?) {
    }

    /**
     * Handles only UpdateClientType with an Int param. Every call returns null.
     */
    override fun updateEventData(param: Any?, data: AcctEventData?): Boolean? {
        if (data == AcctEventData.UpdateClientType && param != null && param is Int) {
            clientType = param
            attemptBean?.client_type = clientType
            qualityBean?.client_type = clientType
        }
        return null
    }

    override fun onAdditionalNodeInfo(uploadInfo: AdditionalNodeUploadInfo?) {
    }

    override fun onAdditionalSessions(sessions: MutableList<AdditionalSessionInfo.SessionInfo>?) {
    }

    override fun onNetLinkResult(result: DualChannelAcctResult.NetLinkDetectionResult?) {
    }


    /**
     * Drops both records, all three upload flags and the session id. With flushSessionId true, a
     * new id exists right away for the next init. The VPN event trail is not cleared here, since
     * resetVpnEventLog does that.
     */
    override fun resetState(flushSessionId: Boolean, extraFlag: Boolean?) {
        attemptBean = null
        qualityBean = null
        tryUploading = false
        qualityUploading = false
        logUploading = false
        sessionId = null
        if (flushSessionId) generateSessionId()
    }

    override fun onVpnEventExtra(context: Context?, methodTag: String?, errorNo: Int?, errorMsg: String?, vararg extraObj: Any) {
    }

    override fun onVpnEventDetail(context: Context?, methodTag: String?, errorNo: Int?, errorMsg: String?, vararg extraObj: Any) {
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    /**
     * Returns without writing when the file is missing or the text is blank. Otherwise it appends
     * one UTF-8 line of the form "time text" in append mode. The stream is closed in finally even
     * when the write fails, and any IOException is printed.
     */
    fun appendToFile(file: File?, logStr: String?) {
        if (file == null || !file.exists() || logStr.isNullOrBlank()) return
        var ops: FileOutputStream? = null
        try {
            ops = FileOutputStream(file, true)
            val curTime = QyAccelerator.instanceOrNull?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
            val strInfo = String.format("%s %s\n", curTime, logStr)
            ops.write(strInfo.toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                ops?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
