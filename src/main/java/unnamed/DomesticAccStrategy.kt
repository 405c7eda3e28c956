/*
 * Implements the domestic acceleration strategy: it loads the user's acceleration expiry from a
 * login-status endpoint, keeps a server-to-local clock offset from an NTP-time endpoint, unpacks
 * game info before the pre-acceleration step, and picks the node to accelerate through. Node
 * choice starts in checkHandleUnifiedUsedZoneNode, which either uses a usable exclusive node
 * directly or calls chooseNode. chooseNode filters nodes using the day's stored per-IP results,
 * which notifyNodeSpeedResult appends to, and then uses the single survivor, speed-tests several,
 * or falls back to a random node. The offset lives in serverTimeDiffMills and is pushed to the
 * shared requester after every NTP reply, while serverNtpTimeFlag limits NTP loading to one
 * request at a time. Results reach callers only through callbacks, often later, from request or
 * speed-test completions.
 */
package unnamed

import acct.AcctEventListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import org.json.JSONObject
import res.ResourceIds
import app.log.AccManager
import app.log.NodeSpeedTester
import java.util.ArrayList
import java.util.Random

/**
 * 服务于境内的逻辑
 *
 */
class DomesticAccStrategy : QyUnifiedProcessStrategy, QyAccProcessStrategy {

    /**
     * Milliseconds to add to local time to get server time. It starts from the constructor's
     * lastUpdateTime, is replaced by each readable NTP reply, is set to 0 when the reply's
     * timestamp can't be read, and is read and written through getLastUpdateTime and
     * setLastUpdateTime.
     */
    private var serverTimeDiffMills: Long

    /**
     * Listener passed in as speedTestListener. It receives the accelerate-mode change and the link
     * and config logs for the chosen node, and it is returned by getSpeedTestListener; when it is
     * null those notifications are skipped.
     */
    private val vpnController: AcctEventListener?
    private val constantVariables: QyAccProcessStrategy.ConstantVariableBean
    /**
     * Error-hint callback kept alongside the copy handed to the superclass constructor.
     */
    private val httpErrorHintCallback: (errCode: Int, errMsg: String?) -> Boolean
    /**
     * Callback that starts acceleration with the game, the chosen nodes and the split-flow
     * settings; the same function is also handed to the superclass constructor.
     */
    private val startGameAccForVpn: (
        qyGameInfo: QyAcctGameInfo,
        sNode: Node?,
        dNode: Node?,
        sFlag: Boolean?,
        callingInfo: String?,
        teldaRexServers: String?,
        isGap: Boolean?,
        nsConfig: DomainSplitFlowConfig.NsServer?,
        sFlags: String?,
        teldaRexServerList: ArrayList<String>?,
        tunnelType: Int?
    ) -> Unit

    /**
     * Gives the bean, the listener and both callbacks to the superclass and keeps its own
     * references, so getConstantBean and getSpeedTestListener return the same objects the
     * superclass received.
     */
    constructor(
        lastUpdateTime: Long,
        constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
        speedTestListener: AcctEventListener?,
        checkHttpErrorCodeHint: (errCode: Int, errMsg: String?) -> Boolean,
        startGameAccForStartVpn: (
            qyGameInfo: QyAcctGameInfo,
            sNode: Node?,
            dNode: Node?,
            sFlag: Boolean?,
            callingInfo: String?,
            teldaRexServers: String?,
            isGap: Boolean?,
            nsConfig: DomainSplitFlowConfig.NsServer?,
            sFlags: String?,
            teldaRexServerList: ArrayList<String>?,
            tunnelType: Int?
        ) -> Unit
    ) : super(constantVariableBean, speedTestListener, checkHttpErrorCodeHint, startGameAccForStartVpn) {
        // The caller's value serves as the offset until the first readable NTP reply replaces it.
        serverTimeDiffMills = lastUpdateTime
        this.constantVariables = constantVariableBean
        vpnController = speedTestListener
        httpErrorHintCallback = checkHttpErrorCodeHint
        startGameAccForVpn = startGameAccForStartVpn
    }

    /**
     * Reports failure through back with code 2000 when the SDK instance is missing or its
     * application context isn't initialized, and with code 2100 when the user token is null or
     * blank. Otherwise it starts the login-status request with a null extra config, so the
     * POINT_MEMBER override in requestUserAccExpiredDate never applies on this path.
     */
    override fun loadQyUserAccExpiredDate(back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        val di = QyAccelerator.getInstanceOrNull()
        if (di != null && di.checkApplicationContextIsInit()) {
            if (!QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                requestUserAccExpiredDate(
                    QyAccelerator.getInstanceOrNull()?.qyUserToken,
                    null,
                    back
                )
            } else {
                back?.loadQyUserAccExpiredDateWithDefaults(
                    isExecSuccess = false,
                    errorCode = 2100,
                    errorMessage = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty)
                )
            }
            // This return keeps the not-initialized report below for the case where the instance
            // check fails.
            return
        }
        back?.loadQyUserAccExpiredDateWithDefaults(
            isExecSuccess = false,
            errorCode = 2000,
            errorMessage = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    /**
     * The listener learns the current geo-IP database flag and path before the unified process
     * starts for the new game.
     */
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        vpnController?.onAccModeChanged(useGeoIpDbFileFlag, useGeoIpDbFilePath)
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * 加载服务器NTP时间并计算服务器与本地的时间差
     *
     */
    override fun cancelNodeTest() {
        // Flag 1 means a request is in flight and 2 means a reply has already set the offset. So
        // at most one NTP load runs at a time, and none runs after a success. Only 0, which is set
        // again after a failed or unreadable reply, allows another attempt.
        if (1 == serverNtpTimeFlag || 2 == serverNtpTimeFlag) return
        serverNtpTimeFlag = 1

        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time",
            QyReqRequester.RequestMode.GetByNormal,
            isShowLoading = false,
            cusRequestAllCallback = object : QyReqRequesterAllCallback(){
                override fun onSuccess(
                    successBodyForString: String?,
                    successBodyForBytes: Any?,
                    successHeaders: Any?
                ) {
                    // The flag drops to 0 before parsing, so any outcome other than a readable
                    // timestamp leaves a later retry possible.
                    val serverResultObj = JsonUtils.parseJsonObject(successBodyForString)
                    serverNtpTimeFlag = 0
                    if (serverResultObj != null) {
                        if (serverResultObj.has("timestamp")) {
                            try {
                                // The server timestamp is in seconds. For example, a timestamp of
                                // 1000 with a local clock of 999500 ms gives 1000000 - 999500 =
                                // 500, so server time is local time plus 500 ms.
                                serverTimeDiffMills = serverResultObj.getLong("timestamp") * 1000 - System.currentTimeMillis()
                                serverNtpTimeFlag = 2
                            } catch (ex: Exception) {
                                // A timestamp that can't be read as a long zeroes the offset, and
                                // the flag stays 0.
                                serverTimeDiffMills = 0
                                AccManager.getInstance().logDebug("=====load====ntp====field=>exception")
                            }
                            AccManager.getInstance().logDebug("=====load====ntp====serverDiffMills:$serverTimeDiffMills")
                        } else {
                            AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                        }
                    } else {
                        AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                    }
                    // The requester gets the offset after every reply. When the JSON or the
                    // timestamp field was missing, it is sent the previous value again.
                    QyReqRequester.getInstance().setServerLocalTimeDiffVal(serverTimeDiffMills)
                }

                override fun onFailure(
                    errorMsg: String?,
                    errorCode: Int,
                    failedObj: Any?
                ): Boolean {
                    // A failure also clears the flag so a later call can retry, and it re-sends
                    // the unchanged offset.
                    serverNtpTimeFlag = 0
                    AccManager.getInstance().logDebug("=====load====ntp====err=>(${errorCode})$errorMsg")
                    QyReqRequester.getInstance().setServerLocalTimeDiffVal(serverTimeDiffMills)
                    return false
                }
            }
        )
    }

    /**
     * 记录节点加速结果(当天有效)
     *
     */
    override fun notifyNodeSpeedResult(
        speedValue: Int?,
        nodePort: Int?,
        nodeIp: String?,
        isSuccess: Boolean
    ) {
        // Appends one timestamped result per call under the node IP in a persisted record;
        // chooseNode reads the same record. Any exception is printed and not rethrown, so
        // reporting a result can't disturb the caller.
        try {
            // A result without an IP can't be keyed, so it is dropped.
            if (nodeIp.isNullOrBlank()) return
            var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
                ?: QyAccDomesticNodeResultRecord()
            // The whole record is discarded once its recordTimestamp is more than 24 hours
            // (86400000 ms) old, the same expiry that chooseNode applies.
            if ((System.currentTimeMillis() - accNodeResultRecord.recordTimestamp) > 86400000L) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                accNodeResultRecord = QyAccDomesticNodeResultRecord()
            }
            var accNodeResultRecordStrsList = accNodeResultRecord.recordHashMap[nodeIp]
            // A missing or empty list starts a new one. Results are appended, so the newest is
            // last, and chooseNode relies on this when it reverses the list.
            if (accNodeResultRecordStrsList.isNullOrEmpty()) {
                accNodeResultRecordStrsList = ArrayList<QyAccDomesticNodeResultRecord.AccNodeResultBean>()
            }
            accNodeResultRecordStrsList.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isSuccess))
            accNodeResultRecord.recordHashMap[nodeIp] = accNodeResultRecordStrsList
            // The full record is saved after each append, so every result persists on its own.
            QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(accNodeResultRecord)

            //记录节点加速成功信息
            if (isSuccess) {
                // A success appends speed, port and IP to the success record that getLastAccNodeIp
                // consults. A failure passes only speed and port to checkDelAccSuccessInfo.
                QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(speedValue, nodePort, nodeIp)
            } else {
                QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(speedValue, nodePort)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 根据条件获取信息
     *
     * @param type = -1：获取设备信息；其他：返回null
     * @return if(type = -1) return deviceInfo else return null
     */
    override fun getSelectedNode(type: Int?): Any? {
        // Only type -1 yields a value, the device info from AccManager; a null type or any other
        // value returns null.
        return when (type) {
            -1 -> {
                AccManager.getInstance().getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
            }
            else -> null
        }
    }

    /**
     * 解析游戏信息并执行加速前置步骤
     *
     * @param qyAccGameInfo
     */
    override fun loadGameZones(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (qyGame: QyGameInfoBean.Game) -> Unit
    ) {
        (qyAccGameInfo.extraParam as QyGameInfoBean.Game?).apply {
            // extraParam must be null or a game bean for the cast to succeed. A null game reports
            // event 212 and a game without a zone reports 211, each tagged with the focused
            // package and zone flag. In both cases the pre-step callback is not invoked.
            if (this == null) {
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    212,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            } else if (this.zone == null) {
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            } else {
                // Permission is granted only when extend is a Boolean that is true. null or any
                // other type yields false; for example, the String "true" gives false.
                isHasAcctPermission = this.extend.run {
                    ((this != null) && (this is Boolean)).takeIf { true == it }?.run {
                        this@apply.extend as Boolean
                    } ?: false
                }
                //热更新标记
                isHotUpdateOpened = this.flag.run {
                    ((this != null) && (this is Boolean)).takeIf { true == it }?.run {
                        // flag follows the same Boolean-only rule, so a non-Boolean flag leaves
                        // hot update off.
                        this@apply.flag as Boolean
                    } ?: false
                }
                //调试指定的线路节点
                debugTestAccIpStr = this.tag.let { if (it is String) it else null }
                //用户信息传递
                this.extra.let {
                    // Only a user-info entity is taken, and it replaces the bean's user info. A
                    // non-blank credential then becomes the SDK token, with an empty completion. A
                    // blank credential is filled from the current SDK token instead, so the two
                    // match either way.
                    if (it is QyUserInfoBean.QyUserInfoEntity) {
                        getConstantBean().qyUserInfoBean = it

                        if (!getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()) {
                            QyAccelerator.getInstanceOrNull()?.setQyUserToken(getConstantBean().qyUserInfoBean?.login_credential) { _, _ -> }
                        } else {
                            getConstantBean().qyUserInfoBean?.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
                        }
                    }
                }
                // The credential and the token are logged only as present (***) or "null", never
                // in clear.
                AccManager.getInstance().logDebug("======execGameAcceleratePreStep==>isHasAcctPermission:$isHasAcctPermission==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr==>loginCredential:${if (getConstantBean().qyUserInfoBean?.login_credential.isNullOrBlank()) "null" else "***"}==>qyUserToken:${if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) "null" else "***"}")
                // The pre-step runs last, so it sees the permission, hot-update, debug-IP and
                // user-info values set above.
                startQyGameAcceleratePreStep(this)
            }
        }
    }

    /**
     * Does nothing; the passed callback is never invoked.
     */
    override fun requestQyUserToken(
        token: String?,
        qyGameInfo: Any?,
        requestQyUserToken: ((isHandleUserToken: Boolean, qyGameInfo: String?) -> Any?)?
    ) {

    }

    /**
     * VPN回调监听
     *
     * @param tagFlag
     * @param eventName
     * @param errorCode
     * @param msg
     */
    override fun notifyVpnEvent(
        tagFlag: String?,
        eventName: String?,
        errorCode: Int,
        msg: String?,
        speedTestListener: Any?
    ) {

    }

    /**
     * 独享节点可用时直接使用,否则自动选择节点
     *
     */
    override fun checkHandleUnifiedUsedZoneNode(
        tmpQyAccGameInfo: QyAcctGameInfo?,
        tmpAccNodeList: MutableList<Node>?,
        accRetryNodeBean: Node?,
        belongToAreaName: String?,
        preLoadNodeSpeedDetectCallback: ((accErrorCode: Int?, accErrorInfo: String?) -> Unit)?,
        useNodeCallback: (accNode: Node?, sNode: Node?) -> Unit
    ) {
        // The exclusive path needs isUseExclusiveNode to be true already, plus a retry node with a
        // non-blank public_ip and a udping_port. A null tmpQyAccGameInfo marks a delayed
        // detection, logged as "(delayDetect)". It leaves the flag, the listener logs and the
        // extra-info event untouched but still hands a node to useNodeCallback.
        val isConformForExclusiveNode = true == isUseExclusiveNode

        if (isConformForExclusiveNode && !accRetryNodeBean?.public_ip.isNullOrBlank() && accRetryNodeBean?.udping_port != null) {
            // The backup is the first list node on a different IP whose accMode equals the
            // exclusive node's retryMode. It stays null when there is no list or no match.
            var tmpRetryNodeBean: Node? = null
            //查找备选项
            if (tmpAccNodeList != null) {
                tmpRetryNodeBean = tmpAccNodeList.firstOrNull { listItemBean ->
                    listItemBean?.public_ip != accRetryNodeBean.public_ip && listItemBean?.accMode == accRetryNodeBean.retryMode
                }
            }
            AccManager.getInstance().logDebug("======${if (tmpQyAccGameInfo == null) "(delayDetect)" else ""}使用独享节点==>nodeIp:${accRetryNodeBean.public_ip},nodePort:${accRetryNodeBean.udping_port},nodeMode:${accRetryNodeBean.support_protocol},accRetryNodeBean:$tmpRetryNodeBean")
            if (tmpQyAccGameInfo == null) {

            } else {
                // Outside delayed detection the flag stays true, and the listener logs the
                // exclusive node's protocol and address with a fixed speed of 9999f.
                isUseExclusiveNode = true

                vpnController?.onLinkLog(accRetryNodeBean.support_protocol)
                vpnController?.onConfigLog(accRetryNodeBean.public_ip, accRetryNodeBean.udping_port, accRetryNodeBean.node_name, 9999f)

                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.AccEventType.UsedExclusiveNode,
                    accRetryNodeBean,
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            }
            // The area name is attached in both branches before the node is handed on.
            accRetryNodeBean.belongAreaName = belongToAreaName
            //直接使用独享节点
            useNodeCallback(accRetryNodeBean, tmpRetryNodeBean)
        } else {
            if (tmpQyAccGameInfo == null) {

            } else {
                // Clears the flag and sends the same event type with a null node.
                isUseExclusiveNode = false
                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.AccEventType.UsedExclusiveNode,
                    null,
                    getConstantBean().curFocusAccGamePkgName,
                    getConstantBean().curFocusAccGameZoneFlag
                )
            }

            // A blank area name is passed to chooseNode as null. The result callback computes a
            // backup against the chosen node, using the same retryMode rule as the exclusive path.
            // On failure it reports 253 with the speed-test message when a speed test ran, and 257
            // with the node-select message otherwise.
            chooseNode(
                tmpAccNodeList,
                belongToAreaName.takeIf { !it.isNullOrBlank() }
            ) { isSuccess, isSpeedTest, nodeName, nodeIp, nodePort, nodeMode, speedVal, node ->
                val tmpRetryNodeBean = tmpAccNodeList?.firstOrNull { listItemBean ->
                    listItemBean?.public_ip != node?.public_ip && listItemBean?.accMode == node?.retryMode
                }
                AccManager.getInstance().logDebug("======${if (tmpQyAccGameInfo == null) "(delayDetect)" else ""}选择节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,accRetryNodeBean:$tmpRetryNodeBean")
                // Listener logs are skipped for delayed detection, but a successfully chosen node
                // is always passed to useNodeCallback.
                if (isSuccess && node != null) {
                    if (tmpQyAccGameInfo != null) {
                        vpnController?.onLinkLog(nodeMode)
                        vpnController?.onConfigLog(nodeIp, nodePort, nodeName, speedVal)
                    }
                    node.belongAreaName = belongToAreaName
                    useNodeCallback(node, tmpRetryNodeBean)
                } else {
                    preLoadNodeSpeedDetectCallback?.invoke(
                        if (isSpeedTest) 253 else 257,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                            if (isSpeedTest) ResourceIds.Strings.msg_speed_test_fail else ResourceIds.Strings.msg_node_select_fail
                        )
                    )
                }
            }
        }
    }

    /**
     * 获取临时变量
     *
     * @return QyAccProcessStrategy.ConstantVariableBean
     */
    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariables
    }

    /**
     * 获取测速回调
     *
     * @return AcctEventListener?
     */
    override fun getSpeedTestListener(): AcctEventListener? {
        return vpnController
    }

    /**
     * 获取服务器与本地的时间差
     *
     * @return
     */
    override fun getLastUpdateTime(): Long {
        // Returns the offset from local to server time in milliseconds, the value cancelNodeTest
        // maintains.
        return serverTimeDiffMills
    }

    /**
     * 设置服务器与本地的时间差
     *
     */
    override fun setLastUpdateTime(lastUpdateTime: Long) {
        // Changes only the local offset; the requester's copy is updated on the next NTP reply.
        serverTimeDiffMills = lastUpdateTime
    }

    /**
     * 获取该游戏分区上次加速成功的节点IP
     *
     * @param qyAccGameInfo 分区信息
     */
    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // Looks up the last successful node by the game's id and the zone id from
        // getCurGameUseZoneId; either may be null.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id,
            getCurGameUseZoneId(qyAccGameInfo)
        )
    }
    /**
     * 更新Token
     *
     * @param updateQyUserToken 更新完成回调
     */
    override fun updateQyUserToken(
        accessKey: String?, accessSecret: String?, geeTestType: String?,
        updateQyUserToken: ((isSuccess: Boolean, msg: String?, data: String?) -> Unit)?,
    ) {
        // Only accessKey reaches the requester. accessSecret and geeTestType are not used, and the
        // callback always reports success with a null message and null data.
        QyReqRequester.getInstance().updateQyUserToken(accessKey)
        updateQyUserToken?.invoke(
            true,
            null,
            null
        )
    }

    /**
     * 初始化统一配置后加载服务器时间
     *
     *
     */
    override fun isAccelerating(): Boolean? {
        // Runs the unified config init with true and loads the NTP offset in its completion. The
        // result is always null, so this call returns no accelerating state.
        execUnifiedApiInitConfig(true) {
            cancelNodeTest()
        }
        return null
    }

    /**
     * These strings are compared against each account's account_type; NORMAL_USER remains the type
     * when no account gives a valid entitlement.
     */
    private val NORMAL_USER_TYPE = "NORMAL_USER"
    private val PC_USER_TYPE = "PC_USER"
    private val MOBILE_USER_TYPE = "MOBILE_USER"
    private val MOBILE_TIMING_TYPE = "MOBILE_TIMING"

    /**
     * 加载用户加速过期时间
     *
     * @param extraConfigJson 含POINT_MEMBER标记的配置
     * @param back
     */
    fun requestUserAccExpiredDate(
        qyUserToken: String?, extraConfigJson: JSONObject?,
        back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // The token is sent as the Login-Credential header only when it isn't blank; otherwise no
        // extra headers are sent.
        QyReqRequester.getInstance()
            .execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/login_status",
                QyReqRequester.RequestMode.GetByNormal,
                reqHeadersHashMap = qyUserToken.takeIf { !it.isNullOrBlank() }?.run {
                    mapOf("Login-Credential" to this)
                },
                isShowLoading = false,
                cusRequestAllCallback = object : QyReqRequesterAllCallback(){
                override fun onSuccess(
                    successBodyForString: String?,
                    successBodyForBytes: Any?,
                    successHeaders: Any?
                ) {
                    val curUserInfo = JsonUtils.fromJson(successBodyForString, AccDomesticUserBean::class.java)

                    // A missing or empty accounts list, which includes an unparsed body, is
                    // reported as failure 2500.
                    val dataList = curUserInfo?.member?.accounts

                    if (!dataList.isNullOrEmpty()) {
                        var curUserVipType = NORMAL_USER_TYPE
                        // "Now" is server_at, given in seconds and multiplied by 1000, when
                        // present. Otherwise it is the SDK's synced clock, or 0 when that is
                        // unavailable too.
                        val sysCurDateMills: Long = if (curUserInfo!!.server_at != null) {
                            curUserInfo.server_at!! * 1000
                        } else {
                            QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill()
                        }
                            ?: 0L
                        // -1 in both values means no unexpired entitlement was found.
                        var accExpireMills: Long = -1
                        var userCanAccMills: Long = -1
                        dataList.forEach {
                            val amount = it?.amount
                            if (amount != null) {
                                // amount is an expiry in seconds. For example, amount 2000 with
                                // "now" at 1500000 ms gives tmpMills 2000000 and 500000 ms
                                // remaining. Entries that have already expired are skipped.
                                val tmpMills = amount.toLong() * 1000
                                // A valid PC entry always takes over, and a later PC entry in the
                                // list replaces an earlier one whichever expires later.
                                if (PC_USER_TYPE == it.account_type) {
                                    if (tmpMills >= sysCurDateMills) {
                                        userCanAccMills = tmpMills - sysCurDateMills
                                        accExpireMills = tmpMills
                                        curUserVipType = PC_USER_TYPE
                                    }
                                } else if (MOBILE_USER_TYPE == it.account_type) {
                                    if (tmpMills >= sysCurDateMills) {
                                        //已有PC特权时不被移动端特权覆盖
                                        if (PC_USER_TYPE == curUserVipType) {

                                        } else {
                                            // A mobile entry is used only while no PC entry has
                                            // been chosen, so a PC entry later in the list still
                                            // overrides it.
                                            userCanAccMills = tmpMills - sysCurDateMills
                                            accExpireMills = tmpMills
                                            curUserVipType = MOBILE_USER_TYPE
                                        }
                                    }
                                } else {

                                }
                            }
                        }
                        // POINT_MEMBER set to true forces the normal type and sets both values to
                        // -1. A missing key, a null config or a read error counts as false.
                        val isPointMember =
                            try {
                                extraConfigJson != null && extraConfigJson.has("POINT_MEMBER")
                                        && extraConfigJson.getBoolean("POINT_MEMBER")
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                false
                            }
                        if (isPointMember) {
                            curUserVipType = NORMAL_USER_TYPE
                            userCanAccMills = -1
                            accExpireMills = userCanAccMills
                        }
                        // A non-positive expiry is shown as the zero placeholder; a positive one
                        // is formatted with the given pattern.
                        val curAccExpireDate =
                            if (accExpireMills > 0) AccManager.getInstance().formatDateTime(accExpireMills, "yyyy-MM-dd HH:mm:ss") else "0000-00-00 00:00:00"
                        AccManager.getInstance().logDebug("=====load====user acc expired date======>isPointMember:${isPointMember}==>curUserVipType:${curUserVipType}==>accExpireMills:${accExpireMills}==>sysCurDateMills:${sysCurDateMills}==>userCanAccMills:${userCanAccMills}==>curAccExpireDate:$curAccExpireDate")
                        back?.loadQyUserAccExpiredDateWithDefaults(
                            isExecSuccess = true,
                            userAccMillsVal = userCanAccMills,
                            userAccExpireMills = accExpireMills,
                            userAccExpireDateShow = curAccExpireDate
                        )
                    } else {
                        back?.loadQyUserAccExpiredDateWithDefaults(
                            isExecSuccess = false,
                            errorCode = 2500,
                            errorMessage = "The user has no accelerated expiration time information!"
                        )
                    }
                }

                override fun onFailure(
                    errorMsg: String?,
                    errorCode: Int,
                    failedObj: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====load====user acc expired date====err=>(${errorCode})$errorMsg")

                    back?.loadQyUserAccExpiredDateWithDefaults(
                        isExecSuccess = false,
                        errorCode = if (403 == errorCode) {
                            2700
                        } else {
                            2600
                        },
                        errorMessage = errorMsg
                    )
                    return false
                }
            })
    }

    /**
     * 节点自动选择:过滤当天最近8次记录中失败次数过多的节点,
     * 剩余多个节点时测速选择,只剩一个时直接使用
     *
     * @param nodeList
     * @param selectNodeParam 所属区域名
     * @param isUserTestPing 没有可用节点时是否随机选择一个节点
     */
    fun chooseNode(nodeList: MutableList<Node>?, selectNodeParam: String? = null, isUserTestPing: Boolean?
                   = true, nodeListChooseNode: ((isSuccess: Boolean,
                                                 isSpeedTest: Boolean,
                                                 nodeName: String?,
                                                 nodeIp: String?,
                                                 nodePort: Int?,
                                                 nodeMode: String?,
                                                 speedVal: Float?,
                                                 bestChooseNode: Node?) -> Unit) ?= null){
        // A null or empty list fails at once with empty strings, port -1, speed -1 and no node.
        if(nodeList.isNullOrEmpty()){
            nodeListChooseNode?.invoke(false, false,
                "", "", -1, "", -1f, null)
            return
        }

        // This reads the same per-IP record that notifyNodeSpeedResult writes, with the same
        // 24-hour discard.
        var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
            ?: QyAccDomesticNodeResultRecord()
        if ((System.currentTimeMillis() - accNodeResultRecord.recordTimestamp) > 86400000L) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
            accNodeResultRecord = QyAccDomesticNodeResultRecord()
        }
        // The thresholds are 3 failures and a 30-minute window, used in the ban test below.
        val definitelyFailedPercentMin = 3
        val definitelyFailedMillsMax = 30 * 60 * 1000

        val tmpNodeList = mutableListOf<Node?>()
        //按失败次数/上次失败时间过滤节点
        accNodeResultRecord.recordHashMap.takeIf {
            !it.isNullOrEmpty()
        }?.also { accResultItem ->
            nodeList.forEach { item ->
                if (item == null) {

                } else {
                    //失败次数/上次失败时间
                    var accFailedCount = 0
                    var lastFailedMills: Long = 0
                    // Reversing puts the newest result first, so indexes 0 to 7 cover the latest
                    // eight. For example, results stored as [ok, fail, fail, fail], newest last,
                    // count 3 failures, and lastFailedMills is the newest failure time.
                    accResultItem[item.public_ip]?.reversed()?.forEachIndexed { itemIndex, itemBean ->
                        if (itemIndex <= 7) {
                            if (!itemBean.isAccSuccess) {
                                accFailedCount += 1
                                lastFailedMills = itemBean.accResultTimestamp.coerceAtLeast(lastFailedMills)
                            }
                        }
                    }
                    // A node is dropped only with at least 3 failures among its last 8 results and
                    // a latest failure within the last 30 minutes (1800000 ms). A node whose latest
                    // failure is older than 30 minutes therefore becomes selectable again.
                    if (accFailedCount >= definitelyFailedPercentMin
                        && lastFailedMills > 0
                        && (System.currentTimeMillis() - lastFailedMills) <= definitelyFailedMillsMax
                    ) {
                        AccManager.getInstance().logDebug("=========execNodeListChooseNode=======>节点${item.public_ip}被Ban掉")
                    } else {
                        tmpNodeList.add(item)
                    }
                }
            }
        } ?: let {
            tmpNodeList.addAll(nodeList)
        }

        // When every node is banned, isUserTestPing true picks a random index over the full list,
        // banned nodes included. Otherwise -1 makes the call fail. A null item at the picked index
        // also fails.
        if(tmpNodeList.isNullOrEmpty()){
            val chooseNodeIndex = if(true == isUserTestPing){
                Random().nextInt(nodeList.size)
            } else {
                -1
            }
            if(chooseNodeIndex < 0 || chooseNodeIndex >= nodeList.size
                || nodeList[chooseNodeIndex] == null){
                nodeListChooseNode?.invoke(false, false,
                    "", "", -1, "", -1f, null)
                return
            }
            // The random fallback reports success with isSpeedTest false and speed -1f.
            nodeListChooseNode?.invoke(true, false,
                nodeList[chooseNodeIndex]?.node_name,
                nodeList[chooseNodeIndex]?.public_ip,
                nodeList[chooseNodeIndex]?.udping_port,
                nodeList[chooseNodeIndex]?.support_protocol,
                -1f,
                nodeList[chooseNodeIndex])
            return
        } else {
            val chooseBestNode: Node? = when {
                // A single survivor is used directly without a speed test.
                1 == tmpNodeList.size -> {
                    tmpNodeList[0]
                }
                else -> {
                    // Two or more survivors are speed-tested with the area name as a parameter.
                    // The outcome arrives through the tester's callback, so the method returns
                    // right after starting the test, and chooseBestNode is never set on this
                    // branch.
                    NodeSpeedTester.instance.testNodeDelay(
                        tmpNodeList,
                        NodeSpeedTester.PingType.UdpNeedAddNodeDelay,
                        selectNodeParam
                    ) { isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, _ ->
                        AccManager.getInstance().logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:$isUserTestPing,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
                        if (isSuccess && selectNode != null) {
                            nodeListChooseNode?.invoke(true,
                                true,
                                selectNode.node_name,
                                selectNode.public_ip,
                                selectNode.udping_port,
                                selectNode.support_protocol,
                                -1f,
                                selectNode)
                        } else {
                            //测速失败时按需随机选择一个节点
                            val randomIndex = if (!isSuccess && true == isUserTestPing) {
                                // A random node from the full list is chosen only when the test
                                // itself failed and random choice is allowed. A successful test
                                // that produced no node skips this step.
                                Random().nextInt(nodeList.size)
                            } else {
                                -1
                            }
                            if (randomIndex >= 0 && randomIndex < nodeList.size && nodeList[randomIndex] != null) {
                                nodeListChooseNode?.invoke(true,
                                    true,
                                    nodeList[randomIndex]?.node_name,
                                    nodeList[randomIndex]?.public_ip,
                                    nodeList[randomIndex]?.udping_port,
                                    nodeList[randomIndex]?.support_protocol,
                                    -1f,
                                    nodeList[randomIndex])
                            } else {
                                // Otherwise the tester's own values are passed through unchanged,
                                // so isSuccess may be true while the node is null.
                                nodeListChooseNode?.invoke(isSuccess, true,
                                    nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode)
                            }
                        }
                    }
                    return
                }
            }
            // Only the single-survivor branch reaches here. Its node is null only when an empty
            // record let a null item through and it was the only one in the list.
            if(chooseBestNode == null){
                nodeListChooseNode?.invoke(false, false,
                    "", "", -1, "", -1f, null)
                return
            }
            // The single survivor is reported as a success without a speed test and with speed
            // -1f.
            nodeListChooseNode?.invoke(true,
                false,
                chooseBestNode.node_name,
                chooseBestNode.public_ip,
                chooseBestNode.udping_port,
                chooseBestNode.support_protocol,
                -1f,
                chooseBestNode)
        }

    }

}
