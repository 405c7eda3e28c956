/*
 * Builds two statistics reports per acceleration session, an attempt report and a quality report,
 * and posts each as raw JSON to a reporting server; it also uploads a locally written log file.
 * Callers are expected to call onReset(true) first to get a fresh session id, then
 * createAttemptBean and createQualityBean, which copy that id into the beans. Setters such as
 * setErrorDetail, setSpeedModeName and updateNodeInfo then fill both beans, and reportTryAcct and
 * onAccStop send them. Three in-flight flags prevent a second request of the same kind while one
 * is pending. A trail of VPN events is kept in VpnEventStore and added to the error messages of
 * both reports.
 */
package unnamed

import acct.AcctEventListener
import acct.AcctEventListener.AcctEventData
import acct.AcctEventListener.AcctStopReason
import android.content.Context
import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AdditionalNodeUploadInfo
import com.renvatec.qyvpn.bean.AdditionalSessionInfo
import com.renvatec.qyvpn.bean.DualChannelAcctResult
import com.renvatec.qyvpn.bean.QyAccLagoFastAttemptBean
import com.renvatec.qyvpn.bean.QyAccLagoFastQualityBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import fileutils.toUploadFiles
import res.ResourceIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class AccStatsReporter : AcctEventListener {
    /**
     * Set by generateSessionId and cleared by onReset. Each bean copies it when created, so a bean
     * built before an id exists carries a null session_id.
     */
    private var sessionId: String? = null
    /**
     * Null until createAttemptBean runs. Every setter reaches it through a safe call, so updates
     * that arrive earlier are dropped.
     */
    private var attemptBean: QyAccLagoFastAttemptBean? = null
    private var qualityBean: QyAccLagoFastQualityBean? = null
    /**
     * Synced clock reading taken when the bean is created. It becomes null when no accelerator
     * instance exists; the duration maths then treats it as 0.
     */
    private var attemptStartMillis: Long? = 0L
    private var qualityStartMillis: Long? = 0L


    /**
     * Each flag is set just before a request is sent. It is cleared by that request's callback, by
     * onReset, or on an early return in the log path.
     */
    private var attemptUploading = false
    private var qualityUploading = false
    private var logUploading = false

    /**
     * Records only codes above zero; a null, zero or negative code leaves both beans unchanged. A
     * blank message becomes a placeholder, so code 7 with "" stores "SoLayerErrMsgEmpty(7)". A
     * later call overwrites the code that an earlier call stored.
     */
    override fun setErrorDetail(code: Int?, msg: String?) {

        if (code != null && code > 0) {
            var errorMsg = msg
            if (errorMsg.isNullOrBlank()) {
                errorMsg = "SoLayerErrMsgEmpty($code)"
            }

            attemptBean?.error_detail?.apply {
                error_code = code
                error_msg = errorMsg
            }

            qualityBean?.error_detail?.apply {
                error_code = code
                error_msg = errorMsg
            }
        }
    }


    /**
     * A null name leaves both beans unchanged. Both beans get the same name and code.
     */
    override fun setSpeedModeName(modeName: String?) {

        modeName?.let {

            // Only the exact TeldaRex service flag maps to code 4; any other non-null name,
            // including unknown ones, is reported as "qy-vpn-udp" with code 3.
            val isTeldaRex = it == QyAccelerator.AccMode.TeldaRex.serviceFlag

            AccManager.getInstance().logDebug("============>setQyAcctStatisticsNodeMode modeName:$it isTeldaRex:$isTeldaRex")

            val speedMode = if (isTeldaRex) {
                QyAccelerator.AccMode.TeldaRex.serviceFlag
            } else {
                "qy-vpn-udp"
            }

            val speedModeCode = if (isTeldaRex) {
                4
            } else {
                3
            }

            attemptBean?.speed_mode?.apply {
                mode_name = speedMode
                mode_code = speedModeCode
            }

            qualityBean?.speed_mode?.apply {
                mode_name = speedMode
                mode_code = speedModeCode
            }

        }

    }

    /**
     * Each non-null argument is applied on its own. The node name goes into different fields on
     * the two beans. The delay is cut toward zero by toInt, so 35.9f is stored as 35, and only the
     * quality bean receives it.
     */
    override fun updateNodeInfo(ip: String?, port: Int?, node: String?, delay: Float?) {

        ip?.let {
            attemptBean?.client_to_frontnode?.ip = it

            qualityBean?.client_to_frontnode?.ip = it
        }

        node?.let {
            attemptBean?.client_to_frontnode?.client_to_frontnodename = it

            qualityBean?.client_to_frontnode?.ipname = it
        }

        delay?.let {
            qualityBean?.game_delay?.value = it.toInt() //节点延迟
        }
    }

    /**
     * Clears both beans and all in-flight flags even if a request is pending; its callback can
     * then clear a flag set for the next session.
     */
    override fun onReset(reset: Boolean, extra: Boolean?) {

        // Once the beans are cleared, every setter does nothing until the create*Bean methods run
        // again.
        sessionId = null
        attemptBean = null
        qualityBean = null

        attemptUploading = false
        qualityUploading = false
        logUploading = false

        // When reset is false the id stays null, so any bean created afterwards has a null
        // session_id.
        if (reset) {
            generateSessionId()
        }
    }


    /**
     * Replaces any current id with a random UUID string. Beans that already exist keep the id they
     * copied.
     */
    fun generateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    override fun getSessionId(): String? {
        return sessionId
    }

    /**
     * Replaces any existing attempt bean. try_time starts at 0 and is filled in by reportTryAcct
     * from attemptStartMillis.
     */
    override fun createAttemptBean(
        context: Context?,
        success: Int?,
        vipName: String?,
        vipStatus: Int?,
        country: String?,
    ) {

        val tryTimeMillis = 0L
        attemptBean = QyAccLagoFastAttemptBean(
            try_time = QyAccLagoFastAttemptBean.TryTime(tryTimeMillis),
            device = AccManager.getInstance().getDeviceInfo(context),
            session_id = sessionId,
            success = success,
            country = country,
            vip_status = vipStatus,
            client_to_frontnode = QyAccLagoFastAttemptBean.ClientToFrontNode(),
            error_detail = QyAccLagoFastAttemptBean.ErrorDetail(),
            speed_mode = QyAccLagoFastAttemptBean.SpeedMode(),
        )

        // The start time is taken after the bean is built; reportTryAcct subtracts it to get the
        // attempt duration.
        attemptStartMillis = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
    }


    override fun createQualityBean(
        context: Context?,
        success: Int?,
        vipName: String?,
        vipStatus: Int?,
        country: String?,
    ) {

        val tryTimeMillis = 0L
        // Same construction as the attempt bean, with close_way starting at code 0 and an empty
        // game_delay that updateNodeInfo fills.
        qualityBean = QyAccLagoFastQualityBean(
            acct_time = QyAccLagoFastQualityBean.QualityTime(tryTimeMillis),
            device = AccManager.getInstance().getDeviceInfo(context),
            session_id = sessionId,
            success = success,
            country = country,
            vip_status = vipStatus,
            client_to_frontnode = QyAccLagoFastQualityBean.ClientToFrontNode(),
            close_way = QyAccLagoFastQualityBean.CloseWay(0),
            error_detail = QyAccLagoFastQualityBean.ErrorDetail(),
            speed_mode = QyAccLagoFastQualityBean.SpeedMode(),
            game_delay = QyAccLagoFastQualityBean.GameDelay(),


            )

        qualityStartMillis = QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
    }

    override fun onNodeList(nodes: List<String?>?) {

    }

    override fun onAccStartLog(context: Context?, accStartInfo: String?, result: Int?, msg: String?, vararg args: Any?) {


    }

    override fun onAccEventLog(context: Context?, accEventInfo: String?, result: Int?, msg: String?, vararg args: Any?) {


    }

    /**
     * Returns without sending when there is no context, when a previous attempt upload is still
     * pending, or when no attempt bean exists. In that last case the flag is never set.
     */
    override fun reportTryAcct(
        context: Context?,
        status: Int?,
        opAccStatusDesc: String?,
        isSupplement: Boolean?,
        bForceOnline: Boolean?,
        vararg args: Any?,
    ) {

        if (null == context || attemptUploading) {
            return
        }

        attemptBean?.let {

            attemptUploading = true

            // A null or negative code is replaced by status. A positive code stored earlier by
            // setErrorDetail is kept.
            if ((it.error_detail?.error_code ?: -1) < 0) {
                it.error_detail?.error_code = status
            }

            // Appends to the existing message rather than replacing it. For example,
            // opAccStatusDesc "timeout", event trail "a-b" and status 500 append
            // "[timeout(a-b)(500)]".
            it.error_detail?.let { detail ->
                detail.error_msg += when {
                    isSupplement == true -> context.getString(ResourceIds.Strings.msg_stop_acc_supplement)
                    else -> "[${opAccStatusDesc}(${getVpnEventString(context)})(${status})]"
                }
            }

            // Elapsed time is the synced clock now minus the start reading; a start of 10000 and a
            // now of 12500 give 2500.
            it.try_time?.try_time_millisecond =
                (QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L) - (attemptStartMillis ?: 0L)


            // The attempt counts as a success for status 400 or for a supplementary report; every
            // other case gives 0.
            it.is_success =
                when {
                    status == 400 -> 1
                    isSupplement == true -> 1
                    else -> 0
                }


            // Serialised here, so changes made to the bean during the request are not part of this
            // upload.
            val jsonString = JsonUtils.toJson(it, null)

            QyReqRequester.getInstance()
                .execReqApiRequest(

                    baseUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/client/submit_try_acct",

                    requestMode = QyReqRequester.RequestMode.PostByRaw,

                    params = mapOf(
                        "json" to jsonString
                    ),

                    tokenMap = mapOf(
                        "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                    ),

                    isEncrypt = false,

                    callback = object : QyReqRequesterAllCallback {

                        override fun onFailure(
                            errorMsg: String?,
                            statusCode: Int,
                            errBody: Any?,
                        ): Boolean {
                            // The bean is kept, so a later reportTryAcct can send it again; that
                            // call appends another segment to the error message.
                            AccManager.getInstance().logDebug("=======>加速尝试上报失败!($statusCode)$errorMsg")

                            attemptUploading = false
                            return false
                        }

                        override fun onSuccess(
                            resultJson: String?,
                            resultBean: Any?,
                            reqParams: Any?,
                        ) {
                            AccManager.getInstance().logDebug("=======>加速尝试上报成功")


                            // Identity check, so a bean that createAttemptBean replaced during the
                            // request is not discarded.
                            if (attemptBean === it) attemptBean = null
                            attemptUploading = false
                        }
                    })

        }

    }

    /**
     * Uses the same guards as reportTryAcct: no context, a quality upload already pending, or no
     * quality bean means no request.
     */
    override fun onAccStop(context: Context?, accStatInfo: AcctStopReason, vararg args: Any?) {

        if (null == context || qualityUploading) {
            return
        }

        // This flag only decides the fallback error code further down; close_way is chosen
        // separately from the reason itself.
        val isUserStop = when (accStatInfo) {
            AcctStopReason.UserSwitchGame -> true
            AcctStopReason.UserNormalStop -> true
            AcctStopReason.AppLayerCallStop -> true
            else -> false
        }

        qualityBean?.let {
            qualityUploading = true

            // UserNormalStop maps to 11, VpnNotConnectNode to 13 and VpnForceOffline to 15. Every
            // other reason, including UserSwitchGame and AppLayerCallStop, maps to 14.
            when (accStatInfo) {
                AcctStopReason.UserNormalStop -> {
                    it.close_way?.code = 11
                    it.close_way?.name = context.getString(ResourceIds.Strings.vpn_normal_disconnection)
                }

                AcctStopReason.VpnNotConnectNode -> {
                    it.close_way?.code = 13
                    it.close_way?.name = context.getString(ResourceIds.Strings.vpn_network_disconnection)
                }
                AcctStopReason.VpnForceOffline -> {
                    it.close_way?.code = 15
                    it.close_way?.name = context.getString(ResourceIds.Strings.vpn_offline_disconnection)
                }

                else -> {
                    it.close_way?.code = 14
                    it.close_way?.name = context.getString(ResourceIds.Strings.vpn_abnormal_disconnection)
                }
            }

            // With no positive code already stored, a user-initiated stop reports 0 and any other
            // stop reports -1. For example, AppLayerCallStop reports error 0 together with
            // close_way 14.
            if ((it.error_detail?.error_code ?: -1) < 0) {
                it.error_detail?.error_code = when {
                    isUserStop -> 0
                    else -> -1
                }
            }

            // Appends the trimmed event trail and the reason's string form in brackets.
            it.error_detail?.let { detail -> detail.error_msg += "[${getVpnEventString(context)}(${accStatInfo})]" }

            // Measured the same way as the attempt duration, but from qualityStartMillis.
            it.acct_time?.acct_time_millisecond =
                (QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L) - (qualityStartMillis ?: 0L)


            val jsonString = JsonUtils.toJson(it, null)

            QyReqRequester.getInstance()
                .execReqApiRequest(

                    baseUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport + "/api/data_report/client/acct_quality",

                    requestMode = QyReqRequester.RequestMode.PostByRaw,

                    params = mapOf(
                        "json" to jsonString
                    ),

                    tokenMap = mapOf(
                        "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                    ),

                    isEncrypt = false,

                    callback = object : QyReqRequesterAllCallback {

                        override fun onFailure(
                            errorMsg: String?,
                            statusCode: Int,
                            errBody: Any?,
                        ): Boolean {
                            AccManager.getInstance().logDebug("=======>加速质量上报失败!($statusCode)$errorMsg")

                            // The bean is kept, so a later onAccStop can send it again with a
                            // further segment appended to the error message.
                            qualityUploading = false
                            return false
                        }

                        override fun onSuccess(
                            resultJson: String?,
                            resultBean: Any?,
                            reqParams: Any?,
                        ) {
                            AccManager.getInstance().logDebug("=======>加速质量上报成功")


                            // Clears the bean only if it is still the instance that was sent.
                            if (qualityBean === it) qualityBean = null
                            qualityUploading = false
                        }
                    })

        }
    }


    override fun onPair(left: String?, right: String?) {
    }

    override fun uploadLogFile(
        context: Context?,
        enable: Boolean,
        type: Int,
        uploadResultCode: String?,
        uploadResultMsg: String?,
        vararg args: Any?,
    ) {
        // Nothing happens unless enable is true and a context is given.
        if (null == context || !enable) {
            return
        }

        try {

            if (logUploading) {
                return
            }

            // The folder sits under the app's external cache directory; the name of the folder and
            // of the default file come from the accelerator config.
            val logFilePath =
                "${context.externalCacheDir?.path}${File.separator}${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFolder}"

            val defaultLogFile =
                File(logFilePath, "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.logFileName}.txt")

            // The upload name joins the device UUID, a synced timestamp, the result message, the
            // result code and a fixed string.
            val newLogFile =
                File(
                    logFilePath,
                    String.format(
                        "%s_%s_%s_%s_v%s_vpn_sdk_log.txt",
                        QyAccelerator.getInstanceOrNull()?.getDeviceUuid(),
                        QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr(
                            "yyyy-MM-dd-HH:mm:ss"
                        ),
                        uploadResultMsg,
                        uploadResultCode,
                        "20250908_183821"
                    )
                )

            // When the default log file does not exist, nothing is uploaded and the flag stays
            // clear.
            if (defaultLogFile.exists()) {

                logUploading = true


                // Only String arguments are appended, each as a timestamped line; other argument
                // types are skipped.
                args.let {

                    for (element in it) {
                        if (element is String) {
                            appendLogLine(defaultLogFile, element)
                        }
                    }
                }

                // If the rename fails the upload is skipped and the flag cleared.
                if (!defaultLogFile.renameTo(newLogFile)) {
                    logUploading = false
                    return
                }

                // Log uploads go to the base server address, not the report address used by the
                // two JSON reports.
                QyReqRequester.getInstance()
                    .execReqApiRequest(

                        baseUrl = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase + "/api/common_bll/v1/external/all_log/action/upload",

                        requestMode = QyReqRequester.RequestMode.UploadByPost,

                        params = hashMapOf(
                            "log_type" to "basic",
                            "encrypted" to "0"
                        ),

                        tokenMap = mapOf(
                            "Login-Credential" to (QyAccelerator.getInstanceOrNull()?.qyUserToken ?: "")
                        ),

                        fileName = newLogFile.name,

                        files = newLogFile.toUploadFiles(),

                        isEncrypt = false,

                        callback = LogUploadCallback(newLogFile, this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Holds the renamed file and the reporter so it can clean up and clear logUploading. Later
     * calls look only for the default file name, so a file kept here is not picked up again by
     * uploadLogFile.
     */
    private class LogUploadCallback(
        private val logFile: File, private val reporter: AccStatsReporter
    ) : QyReqRequesterAllCallback {

        override fun onFailure(errorMsg: String?, statusCode: Int, errBody: Any?): Boolean {
            AccManager.getInstance().logDebug("=======>加速日志上报失败!($statusCode)$errorMsg")

            try {
                // On failure the file is removed only when it is larger than 8 * 1024 * 1024 =
                // 8388608 bytes; smaller files stay on disk.
                if (logFile.length() > (8 * 1024 * 1024)) {
                    logFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            reporter.logUploading = false
            return false
        }

        override fun onSuccess(resultJson: String?, resultBean: Any?, reqParams: Any?) {
            AccManager.getInstance().logDebug("=======>加速日志上报成功")

            try {
                // On success the uploaded copy is deleted.
                logFile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            reporter.logUploading = false
        }
    }


    /**
     * Appends "<synced time> <line>\n" as UTF-8 bytes. It does not create the file, and it skips a
     * missing file or a blank line.
     */
    fun appendLogLine(file: File?, line: String?) {

        try {

            if (null == file || !file.exists() || line.isNullOrBlank()) {
                return
            }

            FileOutputStream(file, true).use { fos ->

                val logDate = QyAccelerator.getInstanceOrNull()?.getSyncDateTimeStr("yyyy-MM-dd-HH:mm:ss")
                fos.write("${String.format("%s %s\n", logDate, line)}".toByteArray())
            }

        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the caller.
            e.printStackTrace()
        }
    }


    /**
     * Returns "Unknown" without a context. Otherwise it drops the single trailing "-" that
     * recordVpnEvent adds, so a stored "connect-auth-" is returned as "connect-auth".
     */
    override fun getVpnEventString(context: Context?): String {

        if (null == context) {
            return "Unknown"
        }

        var vpnEventString = VpnEventStore.get(context, "QyVpnEventStr") ?: ""

        if (vpnEventString.isNotBlank() && vpnEventString.endsWith("-")) {

            vpnEventString = vpnEventString.substring(0, vpnEventString.length - 1)
        }

        return vpnEventString

    }

    override fun onUserInfo(userInfoEntity: QyUserInfoBean.QyUserInfoEntity?) {

    }

    override fun onNodeDelay(param1: Int?, param2: Float?, param3: Int?, param4: Float?) {

    }

    override fun onDelayMap(map: HashMap<String?, Float>?) {

    }

    override fun onErrorCode(errCode: Int?, errMsg: String?) {

    }

    override fun onMessage(msg: String?) {

    }

    override fun onCodePair(httpCode: Int?, accCode: Int?) {

    }

    override fun onCodeReceived(code: Int?) {

    }

    override fun onAdditionalNodeUpload(uploadInfo: AdditionalNodeUploadInfo?) {

    }

    override fun onAdditionalSessions(infos: MutableList<AdditionalSessionInfo.SessionInfo>?) {

    }

    override fun checkOperation(operation: Any?, dataA: AcctEventData?): Boolean? {
        return null;
    }

    override fun clearVpnEventStr(context: Context?) {

        if (null == context) {
            return
        }

        // Clearing the trail is left to callers; onReset does not touch it, so the trail carries
        // across sessions until this runs.
        VpnEventStore.remove(context, "QyVpnEventStr")
    }

    /**
     * Appends desc and a "-" separator to the stored trail. Starting from nothing, "connect" then
     * "auth" store "connect-auth-".
     */
    override fun recordVpnEvent(context: Context?, desc: String) {

        if (null == context) {
            return
        }

        val vpnEventString = VpnEventStore.get(context, "QyVpnEventStr") ?: ""

        VpnEventStore.put(context, "QyVpnEventStr", "${vpnEventString}$desc" + "-")

        // Logs the trail in trimmed form by reading it back through getVpnEventString.
        AccManager.getInstance().logDebug("=======>Last VpnEventStr:${getVpnEventString(context)}")
    }

    override fun onNetLinkDetected(netLinkDetectionResult: DualChannelAcctResult.NetLinkDetectionResult?) {

    }

    override fun onNodeMap(
        tag: String?,
        list: ArrayList<QyAcctNodeBean.Node>?,
        map: Map<String?, ArrayList<QyAcctNodeBean.Node>>?
    ) {

    }

}
