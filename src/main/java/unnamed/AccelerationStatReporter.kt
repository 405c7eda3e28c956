/*
 * Collects per-session acceleration statistics into two report beans, one for the connection
 * attempt and one for the session's quality, and posts each as JSON to a report server.
 * startAttempt and startQuality create the beans, stamped with the current session id and the
 * synced start time. Event callbacks such as mode, TLS result, native error, user info, ping
 * snapshot and link detection then fill fields on whichever beans exist, and change nothing while
 * a bean is null. finishAttempt and onAccStop compute the end time and duration, settle the error
 * and success fields, and upload, with one flag per upload kind keeping a single request in
 * flight. A separate path stamps lines into a local log file, renames it and uploads it as a file,
 * while a short VPN event trail is kept in a store under one key.
 */
package unnamed

import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import android.content.Context
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.QyAccelerator.AccMode
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult.NetLinkDetectionResult
import com.renvatec.qyvpn.bean.QyAccForeignAttemptBean
import com.renvatec.qyvpn.bean.QyAccForeignQualityBean
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean.TlsErr
import com.renvatec.qyvpn.bean.QyAccMobileAttemptBean.TlsOk
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.QyUserInfoBean.QyUserInfoEntity
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import app.log.AccManager
import res.ResourceIds
import upload.FileBodies
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * All state lives in plain instance fields with no locks or volatile markers. A typical sequence
 * is newSessionId (or onReset(true)), then startAttempt/startQuality, then field events, then
 * finishAttempt/onAccStop.
 */
class AccelerationStatReporter
    : AcctEventListener {

    // Null until newSessionId runs. It is copied into a bean only when that bean is created, so an
    // id generated after startAttempt or startQuality does not reach that bean.
    private var currentSessionId: String? = null
    private var attemptBean: QyAccForeignAttemptBean? = null
    private var qualityBean: QyAccForeignQualityBean? = null
    // Each upload flag is set before its request and cleared by that request's callbacks. While a
    // flag is true, the matching upload call returns at once. A bean is dropped only on a
    // successful upload, so after a failure the same bean can be sent again by a later call.
    private var tryUploading = false
    private var qualityUploading = false
    private var logUploading = false

    override fun onQyAcctMode(eventName: String?) {
        if (null == eventName) {
            return
        }
        // Only the TeldaRex flag gives mode code 4; every other mode name is reported as
        // "qy-vpn-udp" with code 3.
        val isTeldaRex = eventName == AccMode.TeldaRex.serviceFlag
        AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$eventName isTeldaRex:$isTeldaRex")
        // Both beans are updated independently, because either may not have been created yet.
        attemptBean?.speed_mode?.let {
            it.mode_name = if (isTeldaRex) AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            it.mode_code = if (isTeldaRex) 4 else 3
        }
        qualityBean?.speed_mode?.let {
            it.mode_name = if (isTeldaRex) AccMode.TeldaRex.serviceFlag else "qy-vpn-udp"
            it.mode_code = if (isTeldaRex) 4 else 3
        }
    }

    // Drops both pending beans and all in-flight flags; a callback still arriving later may then
    // clear a flag of the new session.
    override fun onReset(clearAcctInfo: Boolean, extraFlag: Boolean?) {
        currentSessionId = null
        attemptBean = null
        qualityBean = null
        tryUploading = false
        qualityUploading = false
        logUploading = false
        // With clearAcctInfo true, a fresh UUID replaces the cleared id at once. Otherwise the id
        // stays null until newSessionId, and beans created in between carry a null session_id.
        if (clearAcctInfo) {
            newSessionId()
        }
    }

    override fun onVpnPair(code: Int?, subCode: Int?) {
    }

    // Returns null after a reset without a new id.
    override fun getSessionId() = currentSessionId

    override fun onNodesUpdated(nodeUuid: String?, nodes: ArrayList<Node>?, nodeGroups: Map<String, ArrayList<Node>>?) {
    }

    override fun onTlsResult(result: Any?, eventType: AcctEventData?): Boolean? {
        when (eventType) {
            AcctEventData.UseTlsSuccess -> {
                // Only a String payload is parsed as JSON. Any other type, or a parse that yields
                // null, leaves both beans unchanged.
                if (null != result && result is String) {
                    JsonUtils.fromJson(result, TlsOk::class.java)?.let {
                        // The same TlsOk object is stored in both beans and replaces any earlier
                        // success.
                        attemptBean?.report_use_tls = it
                        qualityBean?.report_use_tls = it
                    }
                }
            }

            AcctEventData.UseTlsFailure -> {
                if (null != result && result is String) {
                    JsonUtils.fromJson(result, TlsErr::class.java)?.let {
                        // Failures accumulate, with the list created when it is null or empty. For
                        // example, two failure events leave two entries in each bean's list.
                        if (attemptBean?.report_use_tls_failed.isNullOrEmpty())
                            attemptBean?.report_use_tls_failed = ArrayList()
                        attemptBean?.report_use_tls_failed?.add(it)
                        if (qualityBean?.report_use_tls_failed.isNullOrEmpty())
                            qualityBean?.report_use_tls_failed = ArrayList()
                        qualityBean?.report_use_tls_failed?.add(it)
                    }
                }
            }

            else -> {}
        }
        // Returns null for every event type.
        return null
    }

    override fun onVpnCode(code: Int?) {
    }

    override fun newSessionId() {
        // Each call replaces the id with a random UUID string. Beans created earlier keep the old
        // id.
        currentSessionId = UUID.randomUUID().toString()
    }

    override fun clearVpnEvents(context: Context?) {
        context ?: return
        // Deletes the whole event trail, so getLastVpnEvent then returns an empty string.
        VpnEventStore.remove(context, "QyVpnEventStr")
    }

    override fun appendVpnEvent(context: Context?, vpnEvent: String) {
        context ?: return
        val evtStr = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        // Each event is appended with a trailing "-" separator. For example, appending "A" then
        // "B" stores "A-B-".
        VpnEventStore.put(context, "QyVpnEventStr", "$evtStr$vpnEvent-")
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getLastVpnEvent(context)}")
    }

    // Returns the whole trail, not a single event, with only the final separator removed. For
    // example, "A-B-" becomes "A-B". A null context gives "Unknown" and an empty store gives "".
    override fun getLastVpnEvent(context: Context?): String {
        context ?: return "Unknown"
        var retValue = VpnEventStore.get(context, "QyVpnEventStr") ?: ""
        if (retValue.isNotBlank() && retValue.endsWith("-"))
            retValue = retValue.substring(0, retValue.length -1)
        return retValue
    }

    override fun onSoLayerError(code: Int?, msg: String?) {
        // Null or non-positive codes are ignored, so the beans keep whatever error code they
        // already had. Each accepted call overwrites the previous code and message.
        if (null == code || code <= 0)
            return
        // A blank message becomes a placeholder that carries the code. For example, code 12 gives
        // "SoLayerErrMsgEmpty(12)".
        val temp = if (msg.isNullOrBlank()) "SoLayerErrMsgEmpty($code)" else msg
        attemptBean?.error_detail?.error_code = code
        attemptBean?.error_detail?.error_msg = temp
        qualityBean?.error_detail?.error_code = code
        qualityBean?.error_detail?.error_msg = temp
    }

    override fun onFrontNodeInfo(sourceIp: String?, extraCode: Int?, httpCode: String?, extraValue: Float?) {
        if (null != sourceIp) {
            // The attempt bean stores the IP as a plain string, while the quality bean stores it
            // in the nested ip field of its front-node object. A null IP is ignored.
            attemptBean?.client_to_frontnode = sourceIp
            qualityBean?.client_to_frontnode?.ip = sourceIp
        }
    }

    override fun onEventExtra(context: Context?, eventName: String?, code: Int?, message: String?, vararg extraObj: Any?) {
    }

    override fun onStringPair(first: String?, second: String?) {
    }

    override fun onMessage(message: String?) {
    }

    override fun onPingStat(firstCount: Int?, firstValue: Float?, secondCount: Int?, secondValue: Float?) {
    }

    override fun onEventExtraSecond(context: Context?, eventName: String?, code: Int?, message: String?, vararg extraObj: Any?) {
    }

    override fun onUserInfo(userInfo: QyUserInfoEntity?) {
        if (null != userInfo) {
            attemptBean?.member_name = userInfo.member_name
            qualityBean?.member_name = userInfo.member_name
        }
    }

    override fun onErrorInfo(code: Int?, msg: String?) {
    }

    // ======================================================= QyAccelerator 上报统计 ============================================================================================================
    override fun onAccStop(context: Context?, curStopAccInfo: AcctStopReason, vararg extraObj: Any?) {
        context ?: return
        if (qualityUploading) return
        // Only these three stop reasons count as a normal stop. Every other reason is treated as
        // abnormal.
        val isNormal = (curStopAccInfo == AcctStopReason.UserSwitchGame || curStopAccInfo == AcctStopReason.UserNormalStop || curStopAccInfo == AcctStopReason.AppLayerCallStop)
        qualityBean?.let { bean ->
            qualityUploading = true
            // A normal stop gives close code 0 and the normal-disconnection string. An abnormal
            // stop gives -1 and the abnormal string.
            bean.close_way?.code = if (isNormal) 0 else -1
            bean.close_way?.name = context.getString(if (isNormal) ResourceIds.Strings.vpn_normal_disconnection else ResourceIds.Strings.vpn_abnormal_disconnection)
            // The code is overwritten only when it is missing or negative, so a positive code
            // recorded by onSoLayerError is kept.
            if ((bean.error_detail?.error_code ?: -1) < 0) {
                bean.error_detail?.error_code = if (isNormal) 0 else -1
            }
            // Appends the event trail and the stop reason in brackets to the stored message. For
            // example, a trail "A-B" and reason UserNormalStop add "[A-B(UserNormalStop)]".
            bean.error_detail?.error_msg = "${bean.error_detail?.error_msg}[${getLastVpnEvent(context)}($curStopAccInfo)]"
            QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill().also {
                bean.acct_time?.end_time = it
            }
            // Duration is end minus start, with a null treated as 0. For example, start 1000 and
            // end 6500 give 5500.
            bean.acct_time?.acct_time_millisecond = (bean.acct_time?.end_time ?: 0L) - (bean.acct_time?.start_time ?: 0L)
            (extraObj.find { it is ArrayList<*> } as? ArrayList<*>)?.let {
                // The first ArrayList among the extra arguments is read by position and its
                // elements are cast to Boolean. Index 0 selects game (code 1) or content (code 2),
                // index 1 selects the auto or manual way label, and index 2 sets game_zone_rec to
                // 1 or 0. A shorter list leaves the later fields untouched.
                if (it.size > 0) {
                    bean.acct_app?.code = if (it[0] as Boolean) 1 else 2
                    bean.acct_app?.name = if (it[0] as Boolean) "game" else "content"
                }
                if (it.size > 1) {
                    bean.speed_way?.way_name = if (it[1] as Boolean) "自动模式" else "手动模式"
                }
                if (it.size > 2) {
                    bean.game_zone_rec = if (it[2] as Boolean) 1 else 0
                }
            }
            // The bean is serialized once when the request is sent. Changes made to it while the
            // request is pending are not in this body.
            JsonUtils.toJson(bean, null).let { jsonBody ->
                QyReqRequester.getInstance().execReqApiRequest(
                    url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/client/acct_quality",
                    requestType = QyReqRequester.RequestMode.PostByRaw,
                    reqBodyMap = mapOf(Pair("json", jsonBody)),
                    methodHeadersMap = mapOf(Pair("Login-Credential", QyAccelerator.getInstanceOrNull()?.qyUserToken.orEmpty())),
                    needEncrypt = false,
                    onRequesterCallback = object : QyReqRequesterAllCallback {
                        // On failure the bean is kept, so a later onAccStop recomputes its end
                        // time and sends it again.
                        override fun onFailure(msg: String?, responseCode: Int, originBody: Any?): Boolean {
                            AccManager.getInstance().logDebug("=======>加速质量上报失败!($responseCode)$msg")
                            qualityUploading = false
                            return false
                        }

                        override fun onSuccess(s: String?, originBody: Any?, requestTag: Any?) {
                            AccManager.getInstance().logDebug("=======>加速质量上报成功")
                            // The identity check keeps a bean that startQuality created during the
                            // request from being dropped.
                            if (qualityBean === bean) qualityBean = null
                            qualityUploading = false
                        }
                    }
                )
            }
        }
    }

    override fun startAttempt(context: Context?, attemptResult: Int?, foreignNodeId: String?, extraCode: Int?, gameId: String?) {
        // Replaces any pending attempt bean. Start and end are both set to the same synced time,
        // with duration 0. is_success starts as attemptResult, and the current session id is
        // captured now. foreignNodeId and extraCode are not used.
        attemptBean = QyAccForeignAttemptBean(
            try_time = QyAccForeignAttemptBean.TryTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(), QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(), 0L),
            client_network = AccManager.getInstance().getNetworkTypeName(context),
            session_id = currentSessionId,
            is_success = attemptResult,
            pkg_name = gameId,
            game_zone = "",
            error_detail = QyAccForeignAttemptBean.ErrorDetail(),
            speed_mode = QyAccForeignAttemptBean.SpeedMode(),
            acct_app = QyAccForeignAttemptBean.AcctApp(),
            speed_way = QyAccForeignAttemptBean.SpeedWayBean(0)
        )
    }

    override fun onAdditionalNodeUpload(info: AdditionalNodeUploadInfo?) {
    }

    override fun onAdditionalSessions(sessions: MutableList<AdditionalSessionInfo.SessionInfo>?) {
    }

    override fun startQuality(context: Context?, attemptResult: Int?, foreignNodeId: String?, extraCode: Int?, gameId: String?) {
        // Builds the quality bean the same way. The front-node block starts with an empty ip and
        // unit labels "ms" and "%", and any earlier quality bean is discarded.
        qualityBean = QyAccForeignQualityBean(
            acct_time = QyAccForeignQualityBean.QualityTime(QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(), QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill(), 0L),
            client_network = AccManager.getInstance().getNetworkTypeName(context),
            session_id = currentSessionId,
            is_success = attemptResult,
            pkg_name = gameId,
            client_to_frontnode = QyAccForeignQualityBean.ClientToFrontnode(
                QyAccForeignQualityBean.ClientToFrontnode.Delay("ms", ""),
                "",
                0L,
                QyAccForeignQualityBean.ClientToFrontnode.PackLoss("%", "", 0)
            ),
            close_way = QyAccForeignQualityBean.CloseWay(0),
            error_detail = QyAccForeignQualityBean.ErrorDetail(),
            speed_mode = QyAccForeignQualityBean.SpeedMode(),
            acct_app = QyAccForeignQualityBean.AcctApp(),
            speed_way = QyAccForeignQualityBean.SpeedWayBean(0)
        )
    }

    override fun finishAttempt(context: Context?, resultCode: Int?, advice: String?, isOk: Boolean?, extraFlag: Boolean?, vararg extraObj: Any?) {
        context ?: return
        if (tryUploading) return
        attemptBean?.let { bean ->
            tryUploading = true
            // A missing or negative code becomes 4000 plus resultCode. For example, resultCode 12
            // gives 4012, and a null resultCode gives 3999.
            val errCode = bean.error_detail?.error_code ?: -1
            if (errCode < 0) bean.error_detail?.error_code = 4000 + (resultCode ?: -1)
            // When isOk is true, a supplementary resource string is appended. Otherwise
            // "[advice(trail)(resultCode)]" is appended.
            bean.error_detail?.error_msg = bean.error_detail?.error_msg +
                    (if (true == isOk) context.getString(ResourceIds.Strings.msg_stop_acc_supplement) else "[$advice(${getLastVpnEvent(context)})($resultCode)]")
            QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill().also {
                bean.try_time?.end_time = it
            }
            bean.try_time?.try_time_millisecond = (bean.try_time?.end_time ?: 0L) - (bean.try_time?.start_time ?: 0L)
            // Success is set when resultCode is 400 or isOk is true, and this overrides the value
            // given to startAttempt.
            bean.is_success = if ((resultCode == 400) || (true == isOk)) 1 else 0
            (extraObj.find { it is ArrayList<*> } as? ArrayList<*>)?.let {
                // Uses the same list layout as onAccStop, but reads only the first two entries.
                if (it.size > 0) {
                    bean.acct_app?.code = if (it[0] as Boolean) 1 else 2
                    bean.acct_app?.name = if (it[0] as Boolean) "game" else "content"
                }
                if (it.size > 1) {
                    bean.speed_way?.way_name = if (it[1] as Boolean) "自动模式" else "手动模式"
                }
            }
            JsonUtils.toJson(bean, null).let { jsonBody ->
                QyReqRequester.getInstance().execReqApiRequest(
                    url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport}/api/client/submit_try_acct",
                    requestType = QyReqRequester.RequestMode.PostByRaw,
                    reqBodyMap = mapOf(Pair("json", jsonBody)),
                    methodHeadersMap = mapOf(Pair("Login-Credential", QyAccelerator.getInstanceOrNull()?.qyUserToken.orEmpty())),
                    needEncrypt = false,
                    onRequesterCallback = object : QyReqRequesterAllCallback {
                        override fun onFailure(msg: String?, responseCode: Int, originBody: Any?): Boolean {
                            AccManager.getInstance().logDebug("=======>加速尝试上报失败!($responseCode)$msg")
                            tryUploading = false
                            return false
                        }

                        override fun onSuccess(s: String?, originBody: Any?, requestTag: Any?) {
                            AccManager.getInstance().logDebug("=======>加速尝试上报成功")
                            // As in onAccStop, the bean is cleared only if startAttempt has not
                            // replaced it meanwhile.
                            if (attemptBean === bean) attemptBean = null
                            tryUploading = false
                        }
                    }
                )
            }
        }
    }

    override fun uploadLog(context: Context?, enable : Boolean,reason: Int, msg: String?, ping20x: String?, vararg extraObj: Any?) {
        context ?: return
        try {
            // Both guard returns sit inside the try block, so nothing touches the file system when
            // logging is disabled or an upload is in flight.
            if (!enable) return
            if (logUploading) return
            val folderPath = context.externalCacheDir?.path + File.separator + QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFolder
            val tmpFile = File(folderPath, "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFileName}.txt")
            // The upload name joins the device uuid, the synced timestamp, ping20x and msg with
            // underscores, followed by a fixed suffix.
            val newName = "${QyAccelerator.getInstanceOrNull()?.getDeviceUuid()}_${QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")}_${ping20x}_${msg}_v20250908_183821_vpn_sdk_log.txt"
            val newFile = File(folderPath, newName)
            // When the temporary log file does not exist, the call does nothing, and the flag is
            // set only after this check.
            if (tmpFile.exists()) {
                logUploading = true
                // Each String extra is written as its own timestamped line, and other types are
                // skipped.
                extraObj.forEach { no ->
                    if (no is String) {
                        appendToFile(tmpFile, no)
                    }
                }
                // If the rename fails the upload is skipped and the flag cleared.
                if (!tmpFile.renameTo(newFile)) {
                    logUploading = false
                    return
                }
                // The renamed file is sent as a file upload to the time-server address with
                // log_type "basic" and encrypted "0". The callback receives that file so it can be
                // deleted afterwards.
                QyReqRequester.getInstance().execReqApiRequest(
                    url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/all_log/action/upload",
                    requestType = QyReqRequester.RequestMode.UploadByPost,
                    reqBodyMap = hashMapOf(
                        Pair("log_type", "basic"),
                        Pair("encrypted", "0")
                    ),
                    methodHeadersMap = mapOf(Pair("Login-Credential", QyAccelerator.getInstanceOrNull()?.qyUserToken.orEmpty())),
                    uploadFileName = newFile.name,
                    uploadBody = FileBodies.createBody(newFile),
                    needEncrypt = false,
                    onRequesterCallback = LogUploadCallback(
                        newFile, this
                    )
                )
            }
        } catch (e: Exception) {
            // Exceptions are printed and not rethrown.
            e.printStackTrace()
        }

    }

    // Opens the file in append mode and writes "<synced timestamp> <text>\n" as UTF-8. It writes
    // nothing for a null or missing file or for blank text, and the stream is closed in the
    // finally block even when the write fails.
    fun appendToFile(file: File?, toAppend: String?) {
        var fop: FileOutputStream? = null
        try {
            if (null == file || !file.exists() || toAppend.isNullOrBlank())
                return

            fop = FileOutputStream(file, true)
            fop.write(
                String.format(
                    "%s %s\n",
                    QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss"), toAppend
                ).toByteArray(Charsets.UTF_8)
            )
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fop?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onPingMap(pingMap: HashMap<String, Float>?) {

    }

    // Only entries ending with "#" are used. Kotlin's split keeps the trailing empty part, so
    // "a#b#35.5#" gives four parts and records a snapshot with "a", "b" and latency 35.5. An entry
    // "a#b#" gives three parts with an empty third part, which fails to parse.
    override fun parsePingInfo(pingInfoList: MutableList<String>?) {
        if (pingInfoList.isNullOrEmpty()) return
        pingInfoList.forEach {
            if (it.isNullOrBlank() || !it.endsWith("#"))
                return@forEach
            it.split("#").let { keys ->
                if (keys.size > 2) {
                    var latency = 0f
                    try {
                        latency = keys[2].toFloat()
                    } catch (e: Exception) {
                        AccManager.getInstance()
                            .logDebug("=======>setQyAcctStatisticsAllNodePingInfo Covert Exception:${e.message}")
                        // -2 marks a latency that could not be parsed.
                        latency = -2F
                    }
                    // The snapshot list is created once and only appended to here, so repeated
                    // calls accumulate entries.
                    if (null == qualityBean?.client_to_frontnode_snap) {
                        qualityBean?.client_to_frontnode_snap = ArrayList()
                    }
                    qualityBean?.client_to_frontnode_snap?.add(
                        QyAccForeignQualityBean.ClientToFrontNodeSnap(
                            keys[0],
                            keys[1],
                            QyAccForeignQualityBean.ClientToFrontNodeSnap.DelayBean(
                                latency.toString(),
                            )
                        )
                    )
                }
            }
        }
    }

    // A non-null result is added to the detection list if that list exists. switch_times increases
    // on every call while dual_channel_acct_result exists, including calls with null input, so
    // three calls starting from 0 give 3.
    override fun onNetLinkDetected(detectionResult: NetLinkDetectionResult?) {
        if (null != detectionResult) {
            qualityBean?.dual_channel_acct_result?.netLinkDetectionResult?.add(detectionResult)
        }
        qualityBean?.dual_channel_acct_result ?: return
        qualityBean?.dual_channel_acct_result?.switch_times = (qualityBean?.dual_channel_acct_result?.switch_times ?: 0) + 1
    }

    // Holds the renamed log file and its reporter. Both outcomes clear the reporter's logUploading
    // flag, so the next uploadLog can start.
    class LogUploadCallback(
        val file: File,
        val reporter: AccelerationStatReporter
    ) : QyReqRequesterAllCallback {

        override fun onSuccess(s: String?, originBody: Any?, requestTag: Any?) {
            AccManager.getInstance()
                .logDebug("=======>加速日志上报成功")
            try {
                // The file is removed only after a successful upload. On failure it stays, unless
                // it exceeds the size limit below.
                file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploading = false
        }

        override fun onFailure(msg: String?, responseCode: Int, originBody: Any?): Boolean {
            AccManager.getInstance()
                .logDebug("=======>加速日志上报失败!($responseCode)$msg")

            try {
                // logs larger than 8 MB are dropped after a failed upload
                if (file.length() > 8388608L) file.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reporter.logUploading = false

            return false
        }
    }
}
