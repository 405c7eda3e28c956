package com.renvatec.qyvpn

import AccelerateContainer.AccelerateRequest
import acct.AcctEventListener
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.log.AccManager
import app.log.IcmpLormeVo
import app.log.NodeSpeedTester
import com.qy.library.common.QyConnectionStatus
import com.qy.library.common.QyVpnAuthActivity
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.renvatec.qyvpn.utils.OnQyAccAssistantListener
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccConfig
import com.renvatec.teldarex.core.TeldaRexService
import unnamed.VpnReportCallback
import unnamed.VpnServiceInternal
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.timer

/**
 * The accelerator SDK's process-wide facade: holds the application, the config and the user
 * token, runs the strategy named at init, and fans the strategy's events out to the host's
 * listeners.
 */
class QyAccelerator private constructor() {

    enum class AccMode(val serviceFlag: String, val apiFlag: String) {
        TeldaRex("teldarex", "teldarex"),
        QyVpn("qy-vpn-udp", "qyvpn");

        fun getCoreFlag(): String = apiFlag

        /** TeldaRexService runs both modes: the profile's accFlag picks the client's mode. */
        fun getVpnService(): Class<*> = TeldaRexService::class.java
    }

    enum class AccEventType { UsedExclusiveNode, AccDetailInfo, ChangeToAutoMode, BusinessMode, NetOperator }

    enum class AccStatus { AccStarting, AccSuccess, AccOkStopping, AccErrStopping }

    /**
     * Told of each state of the multi-link-hop ICMP load (IcmpLormeVo).
     */
    interface MultiLinkHopCallback {
        fun onMultiLinkHopCallback(multiLinkHopLoadStatus: IcmpLormeVo.LoadState, curStatusReturnStr: String?, lastIcmpExecOkMills: Long,
                                   isFromCheck: Boolean, isForegroundByCheck: Boolean)
    }

    /**
     * Strategy names given to init, with the class that runs each.
     */
    enum class StartStage(val value: String, val className: String) {
        Mobile("QyAccRayBoxStrategy", "QyGameAccProcessor")
    }

    companion object {
        const val SDK_VER_CODE = 1

        @Volatile
        private var sInstance: QyAccelerator? = null

        @JvmField
        val acceleratorReconnectOnce = AtomicInteger(0)

        @JvmStatic
        fun getInstance(): QyAccelerator =
            sInstance ?: synchronized(this) { sInstance ?: QyAccelerator().also { sInstance = it } }

        @JvmStatic
        fun getInstanceOrNull(): QyAccelerator? = sInstance

        val instanceOrNull: QyAccelerator?
            @JvmName("instanceOrNullValue") get() = sInstance
    }

    var qyApplication: Application? = null
        private set
    var qyAccConfig: QyAccConfig? = null
        private set
    var qyUserToken: String? = null
        private set
    var curAccOkModeName: String? = null
    var configProcessing: Any? = null
    var accModeInfo: VpnServiceInternal? = null
    /** Pings the accelerated node while the acceleration lasts. */
    var pingTimer: Timer? = null

    private var strategy: QyAccProcessStrategy? = null
    private var assistantListener: OnQyAccAssistantListener? = null
    private val accelerateListeners = CopyOnWriteArrayList<OnQyAccelerateListener>()
    private val constantBean = QyAccProcessStrategy.ConstantVariableBean()
    /** Builds the attempt and quality reports of each acceleration and posts them. */
    private val reporter: AcctEventListener = VpnReportCallback()
    private var curAccSuccess = false
    private var deviceUuid: String? = null
    /** The profile the VPN service was started with; null when no VPN attempt is on. */
    private var accProfile: AccelerateRequest? = null
    private val vpnEventCallback = VpnEventCallback(this)
    private val deathRecipient = BinderDeathRecipient(this)
    private val vpnConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val profile = accProfile ?: return
            accModeInfo = VpnServiceInternal.Stub.asInterface(service)
            service?.linkToDeath(deathRecipient, 0)
            accModeInfo?.registerCallback(profile.accFlag, vpnEventCallback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            accModeInfo = null
        }
    }
    var isAccLogCanUpload = false
        private set

    fun init(app: Application, config: QyAccConfig, strategyName: String, assistant: OnQyAccAssistantListener?, isMainProcess: Boolean) {
        qyApplication = app
        qyAccConfig = config
        assistantListener = assistant
        QyReqRequester.getInstance().init(app, config.isDebug)
        strategy = createStrategy(strategyName)
        AccManager.getInstance().logDebug("=====QyAccelerator init===>$strategyName:${strategy?.javaClass?.name}, main:$isMainProcess")
        assistant?.onExecLifecycleInitFun(null != strategy)
        // Loads the server time first, so later requests carry the synced time.
        strategy?.cancelNodeTest()
        assistant?.onExecLifecycleInitReqSdk(null != strategy)
    }

    private fun createStrategy(strategyName: String): QyAccProcessStrategy? {
        val stage = StartStage.values().firstOrNull { it.value == strategyName } ?: return null
        return try {
            val ctor = Class.forName(stage.className).constructors.first { it.parameterTypes.size == 5 }
            val checkHttpErrorCodeHint: (Int?, String?) -> Boolean = { code, msg -> checkHttpErrorCodeHint(code, msg) }
            val startVpn: (QyAcctGameInfo, QyAcctNodeBean.Node?, AccMode?, String?, String?, DomainSplitFlowConfig.NsServer?, String?) -> Unit =
                { gameInfo, node, mode, _, _, nsServer, _ -> startGameAccForStartVpn(gameInfo, node, mode, nsServer) }
            ctor.newInstance(0L, constantBean, reporter, checkHttpErrorCodeHint, startVpn) as QyAccProcessStrategy
        } catch (e: Exception) {
            AccManager.getInstance().logDebug("=====createStrategy===err=>${e.message}")
            null
        }
    }

    /**
     * 401: the login expired; the token is dropped and the host is told. Other codes go on to the
     * strategy's own handling.
     */
    private fun checkHttpErrorCodeHint(code: Int?, msg: String?): Boolean {
        if (401 == code) {
            qyUserToken = null
            notifyOnVpnEventCallBack("QyAcceleratorTag", 401, msg, constantBean.curFocusAccGamePkgName, constantBean.curFocusAccGameZoneFlag)
            return true
        }
        return false
    }

    fun checkApplicationContextIsInit(): Boolean = null != qyApplication && null != qyAccConfig

    fun getSdkVerCode(): Int = SDK_VER_CODE

    fun bindQyAccRelatedListener(listener: OnQyAccelerateListener?) {
        if (null != listener && !accelerateListeners.contains(listener)) accelerateListeners.add(listener)
    }

    fun unbindQyAccRelatedListener(listener: OnQyAccelerateListener?) {
        accelerateListeners.remove(listener)
    }

    fun setQyUserToken(token: String?, qyUserInfo: String?, md5Sign: String?, callback: ((Boolean, String) -> Unit)?) {
        val curStrategy = strategy
        if (!checkApplicationContextIsInit() || null == curStrategy) {
            callback?.invoke(false, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        curStrategy.updateExecQyUserToken(token, qyUserInfo, md5Sign) { isSuccess, errMsg, tokenStr ->
            qyUserToken = if (isSuccess) (tokenStr ?: token) else null
            QyReqRequester.getInstance().updateQyUserToken(qyUserToken)
            callback?.invoke(isSuccess, errMsg ?: "")
        }
    }

    fun loadQyGameZoneData(pkgNames: String?, callback: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) {
        (strategy as? QyUnifiedProcessStrategy)?.loadQyGameZoneData(pkgNames, callback)
    }

    fun startQyGameAccelerate(gameInfo: QyAcctGameInfo) {
        val curStrategy = strategy
        if (!checkApplicationContextIsInit() || null == curStrategy) {
            notifyOnVpnEventCallBack("QyAcceleratorTag", 800, "The SDK is not initialized", gameInfo.accGamePkgName, gameInfo.accGameZoneFlag)
            return
        }
        if (qyUserToken.isNullOrBlank()) {
            notifyOnVpnEventCallBack("QyAcceleratorTag", 810, qyApplication?.getString(res.ResourceIds.Strings.msg_user_token_empty),
                gameInfo.accGamePkgName, gameInfo.accGameZoneFlag)
            return
        }
        curAccSuccess = false
        reporter.reset(true, true)
        reporter.initVpnEventLog(qyApplication)
        reporter.initAttempt(qyApplication, 0, gameInfo.accGamePkgName, null, gameInfo.accGameZoneFlag)
        constantBean.curFocusAccGamePkgName = gameInfo.accGamePkgName
        constantBean.curFocusAccGameZoneFlag = gameInfo.accGameZoneFlag
        notifyStatus(AccStatus.AccStarting, 0, null, null)
        handleNotifyOnAccAdditionalInfo("QyAcceleratorTag", 10)
        curStrategy.loadGameZones(gameInfo) { game ->
            gameInfo.setSdkUseGameAccInfoAndZone("QY_SDK_SET", game, game.zone)
            handleNotifyOnAccAdditionalInfo("QyAcceleratorTag", 30)
            curStrategy.setFocusGame(gameInfo)
        }
    }

    /**
     * The strategy's last step: the chosen node is ready. The VPN service of the node's mode is
     * bound and started through the consent page with the profile built here; the acceleration
     * succeeds when the service reports CONNECTED.
     */
    private fun startGameAccForStartVpn(gameInfo: QyAcctGameInfo, node: QyAcctNodeBean.Node?, mode: AccMode?, nsServer: DomainSplitFlowConfig.NsServer?) {
        val app = qyApplication ?: return
        val accMode = mode ?: node?.accMode ?: AccMode.TeldaRex
        val userInfo = constantBean.qyUserInfoBean
        val profile = AccelerateRequest().apply {
            accFlag = accMode.name
            nodeIp = node?.public_ip
            port = node?.udping_port ?: 0
            gameInfo.sdkUseGameAccInfo?.extraAccPkgNameList?.let { allowedAppsVpn.addAll(it) }
            loginToken = userInfo?.login_credential
            username = userInfo?.member_name
            password = userInfo?.member_pwd
            clientType = qyAccConfig?.clientType ?: 0
            uuid = getDeviceUuid()
            gameId = gameInfo.sdkUseGameAccInfo?.id ?: 0
            zoneId = gameInfo.sdkUseGameAccZone?.id ?: 0
            isDebug = true == qyAccConfig?.isDebug
            logFolder = qyAccConfig?.logFolder
            logFileName = qyAccConfig?.logFileName
            nsServer?.let { ns ->
                ns.server_ip?.let { server_ip.putAll(it) }
                ns.tcp_server_ip?.let { tcp_server_ip.putAll(it) }
                ns.server_port?.forEach { (ip, ports) -> ports.firstOrNull()?.let { server_port[ip] = it } }
                ns.virtual_ip?.let { virtual_ip.addAll(it) }
                stun_ip.addAll(ns.stun_ip)
                stun_port.addAll(ns.stun_port)
                http_server_ip = ns.http_server_ip
                http_server_port = ns.http_server_port ?: 0
            }
        }
        accProfile = profile
        bindVpnService()
        app.startActivity(Intent(app, QyVpnAuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("vpnServiceName", accMode.getVpnService().name).putExtra("profile", profile))
    }

    private fun bindVpnService() {
        val app = qyApplication ?: return
        val profile = accProfile ?: return
        app.bindService(Intent(app, AccMode.valueOf(profile.accFlag).getVpnService()).setAction("com.renvatec.libsdk.teldarex.START_SERVICE"),
            vpnConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Binds the VPN service again after its binder died.
     */
    fun checkBindVpnService() {
        accModeInfo = null
        bindVpnService()
    }

    /**
     * The VPN service reported CONNECTED: the acceleration succeeded, and the node is pinged while
     * it lasts.
     */
    private fun onVpnConnected(profile: AccelerateRequest) {
        curAccOkModeName = profile.accFlag
        curAccSuccess = true
        reporter.reportAttempt(qyApplication, 0, null, true, false)
        reporter.initQuality(qyApplication, 0, constantBean.curFocusAccGamePkgName, null, constantBean.curFocusAccGameZoneFlag)
        val pingListener = NodeStatusListener(this)
        pingTimer = timer("QyAccPingTimer", true, 0L, 10_000L) {
            NodeSpeedTester.getInstance().execNetworkDelayAndLost(qyApplication, "QyAccPingTask", NodeSpeedTester.PingType.UdpNotAddNodeDelay,
                profile.nodeIp, profile.port, 4, null, true, pingListener)
        }
        handleNotifyOnAccAdditionalInfo("QyAcceleratorTag", 100)
        notifyStatus(AccStatus.AccSuccess, 0, qyApplication?.getString(res.ResourceIds.Strings.msg_game_now_acc_ok), profile.nodeIp)
    }

    /**
     * One ping of the accelerated node while pingTimer runs: logged and handed to the reporter.
     */
    fun notifySpeedPingTask(receive: Boolean, status: String, pingCount: Long, delayCount: Float, lostCount: Long, delayAvg: Float,
                            lostRate: Float, latencyScore: Int) {
        AccManager.getInstance().logDebug("=====notifySpeedPingTask===>$status:$receive, delay:$delayAvg, lost:$lostRate%($lostCount/$pingCount), score:$latencyScore")
        reporter.onSpeedStats(hashMapOf("delay" to delayAvg, "lostRate" to lostRate))
    }

    /**
     * Ends the VPN attempt, if one is on: the pings stop, the service stops and is let go.
     */
    private fun stopVpnService(reason: String?) {
        pingTimer?.cancel()
        pingTimer = null
        val profile = accProfile ?: return
        accProfile = null
        try {
            accModeInfo?.stopVpn(profile.accFlag, true, reason)
            accModeInfo?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        accModeInfo = null
        qyApplication?.unbindService(vpnConnection)
    }

    fun stopQyGameAccelerate(tag: String?) {
        AccManager.getInstance().logDebug("=====stopQyGameAccelerate===>$tag")
        val wasSuccess = curAccSuccess
        curAccSuccess = false
        curAccOkModeName = null
        stopVpnService(tag)
        strategy?.notifyNodeSpeedResult(null, null, null, wasSuccess)
        if (wasSuccess) reporter.reportQuality(qyApplication, AcctEventListener.AcctStopReason.UserNormalStop)
        notifyStatus(AccStatus.AccOkStopping, 0, tag, null)
    }

    fun isCurAccSuccess(): Boolean = curAccSuccess

    /**
     * Asks the bound VPN service whether its client holds a tunnel for the attempt.
     */
    fun isVpnPortConnected(): Boolean = try {
        null != accProfile?.let { accModeInfo?.getStatus(it.accFlag) }
    } catch (e: Exception) {
        false
    }

    /**
     * The current time corrected by the server's NTP offset.
     */
    fun curSyncDateTimeMill(): Long = System.currentTimeMillis() + QyReqRequester.getInstance().serverLocalTimeDiffVal

    fun getSyncDateTimeStr(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(curSyncDateTimeMill()))

    fun getDeviceUuid(): String? {
        if (null == deviceUuid) deviceUuid = UUID.randomUUID().toString()
        return deviceUuid
    }

    /**
     * An SDK event for the host; an event code from a strategy step means the acceleration
     * stopped with an error.
     */
    fun notifyOnVpnEventCallBack(
        tag: String?,
        code: Int,
        msg: String?,
        curFocusAccGamePkgName: String? = constantBean.curFocusAccGamePkgName,
        accelerateMode: String? = constantBean.curFocusAccGameZoneFlag,
        vpnEventCode: Long? = null,
        extra: String? = null,
        isPureAccelerate: Boolean = false,
        elapsedTime: Long? = null,
        apiPath: String? = null,
        success: Boolean? = null,
    ) {
        val eventMsg = assistantListener?.checkSpecialSceneEventCode(code) ?: msg
        AccManager.getInstance().logDebug("=====notifyOnVpnEventCallBack===>$tag($code)$eventMsg:$vpnEventCode:$extra:$isPureAccelerate:$elapsedTime:$apiPath:$success")
        reporter.appendVpnEvent(qyApplication, code.toString())
        // An event the VPN side marks successful is only passed on (CONNECTED makes the acceleration
        // a success); any other ends the attempt, except the VPN statuses that follow its end.
        val isError = true != success && ("com.qy.vpn.event.broadcast" != tag || null != accProfile)
        if (isError) {
            curAccSuccess = false
            stopVpnService(eventMsg)
            reporter.reportAttempt(qyApplication, code, eventMsg, false, false)
        } else if (QyConnectionStatus.LEVEL_VPN_CONNECTED.ordinal == code && !curAccSuccess) {
            accProfile?.let { onVpnConnected(it) }
        }
        runOnMain {
            accelerateListeners.forEach { it.onAccEventCallBack(code, eventMsg, curFocusAccGamePkgName, accelerateMode) }
            if (isError) accelerateListeners.forEach {
                it.onAccCurrentStatus(AccStatus.AccErrStopping, curFocusAccGamePkgName, accelerateMode, code, eventMsg, null)
            }
        }
    }

    /**
     * @return the host's answer; a non-empty one means the host handled the event itself
     */
    fun notifyOnAccExtraInfoEvent(tag: String?, type: AccEventType, extra: Any?, pkgName: String?, zoneFlag: String?): String? {
        AccManager.getInstance().logDebug("=====notifyOnAccExtraInfoEvent===>$tag:$type")
        var answer: String? = null
        accelerateListeners.forEach { listener ->
            listener.onAccExtraInfoEvent(type, extra, pkgName, zoneFlag)?.takeIf { it.isNotEmpty() }?.let { answer = it }
        }
        return answer
    }

    fun handleNotifyOnAccAdditionalInfo(tag: String?, progress: Int) {
        AccManager.getInstance().logDebug("=====handleNotifyOnAccAdditionalInfo===>$tag:$progress")
        val pkg = constantBean.curFocusAccGamePkgName
        val zone = constantBean.curFocusAccGameZoneFlag
        runOnMain { accelerateListeners.forEach { it.onAccCurrentProgress(progress, pkg, zone) } }
    }

    private fun notifyStatus(status: AccStatus, code: Int, msg: String?, extra: Any?) {
        val pkg = constantBean.curFocusAccGamePkgName
        val zone = constantBean.curFocusAccGameZoneFlag
        runOnMain { accelerateListeners.forEach { it.onAccCurrentStatus(status, pkg, zone, code, msg, extra) } }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    private fun getAccLogFolder(): File? {
        val app = qyApplication ?: return null
        return File(app.filesDir, qyAccConfig?.logFolder ?: "qyAccLog")
    }

    fun getAccLogFileStorageList(): List<String> {
        val files = getAccLogFolder()?.listFiles()?.filter { it.isFile }?.map { it.absolutePath } ?: emptyList()
        AccManager.getInstance().logDebug("=====getAccLogFileStorageList===>${files.size}")
        return files
    }

    /**
     * @param except a log file path to keep, or null to delete them all
     * @return true when every file to delete was deleted
     */
    fun clearAllAccLogFile(except: Any?): Boolean {
        val files = getAccLogFolder()?.listFiles() ?: return true
        var allDeleted = true
        files.filter { it.isFile && it.absolutePath != except }.forEach { if (!it.delete()) allDeleted = false }
        return allDeleted
    }

    /**
     * With upload on, the log files go to the server now; each one is deleted once it is taken.
     */
    fun switchAccLogCanUpload(canUpload: Boolean) {
        isAccLogCanUpload = canUpload
        if (!canUpload) return
        getAccLogFileStorageList().map { File(it) }.forEach { file ->
            QyReqRequester.getInstance().execReqApiRequest(
                "${qyAccConfig?.serverAddressExtra0}/api/common_bll/v1/external/all_log/action/upload",
                QyReqRequester.RequestMode.UploadByPost,
                hashMapOf("log_type" to "basic", "encrypted" to "0"),
                mapOf("Login-Credential" to (qyUserToken ?: "")),
                fileKey = file.name, files = listOf(file),
                reqCallback = object : QyReqRequesterAllCallback {
                    override fun onSuccess(tag: String?, data: Any?, extra: Any?) {
                        file.delete()
                    }

                    override fun onFailure(tag: String?, code: Int, extra: Any?): Boolean = false
                })
        }
    }
}
