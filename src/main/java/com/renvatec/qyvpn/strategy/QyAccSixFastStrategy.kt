/*
 * Runs an acceleration start for a game or an app as a chain of asynchronous HTTP requests. Each
 * success callback starts the next step, and each failure reports an event code through
 * notifyOnVpnEventCallBack and stops the chain. loadGameZones first unpacks per-run settings from
 * the game bean into mutable fields. setFocusGame then fetches the acceleration detail, the login
 * status and the decrypted member password, after which a manual node is used directly or the
 * server's node list is filtered and speed-tested. Game mode goes straight to the CN2 step, while
 * app mode first trims the user's app list against a server blacklist. The split-flow step writes
 * a combined config file and hands everything to startGameAccForStartVpn, while accBlackList
 * persists across runs and is fed by notifyNodeSpeedResult.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.FileHashManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QySixFastBlackAppBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.util.Locale
import org.json.JSONObject
import speedtest.NodeController
import unnamed.AesCrypto
import unnamed.FileStoreFactory
import unnamed.JsonUtils
import unnamed.TripleDesCrypto

/**
 * serverDiffMills is the starting server-minus-local clock offset in milliseconds. nodeController
 * may be null, in which case every node update below is skipped through the safe call.
 * checkHttpErrorCodeHint is consulted on each HTTP failure; when it returns true, the caller skips
 * its own failure event. startGameAccForStartVpn is the last step of the chain and receives, in
 * order: game info, node, mode, a flag passed as false, area, select_zone_flag, the TeldaRex
 * config text, the DNS server, the global-proxy flag and the TLS SNI list.
 */
class QyAccSixFastStrategy(
    private var serverDiffMills: Long,
    override val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val nodeController: NodeController?,
    val checkHttpErrorCodeHint: (code: Int, msg: String?) -> Boolean,
    val startGameAccForStartVpn: (
        QyAcctGameInfo,
        QyAcctNodeBean.Node,
        QyAccelerator.AccMode,
        Boolean,
        String?,
        String?,
        String?,
        DomainSplitFlowConfig.NsServer?,
        Boolean,
        ArrayList<String>?,
    ) -> Unit
) : QyUnifiedProcessStrategy(constantVariableBean, nodeController, checkHttpErrorCodeHint), QyAccProcessStrategy {
    /**
     * IP taken from zone.tag in loadGameZones. It is sent as node_ip when requesting nodes, and
     * when it equals the first returned node's public_ip that node is applied without a speed
     * test.
     */
    private var lastAutoOkIp: String? = null
    /**
     * Zone taken from game.extra. Its en_name becomes the area for app-mode blacklist requests
     * unless the node response flags a recommended area.
     */
    private var lastAutoAccZone: QyGameInfoBean.Game.ZoneInfo? = null
    /**
     * Package names from game.tag. requestSplitFlow appends them after the blacklist-filtered
     * custom apps when it builds extraAccPkgNameList.
     */
    private var accPackageNameList: ArrayList<String>? = null
    /**
     * User-chosen app packages from game.param. requestAppBlacklist drops those the server
     * blacklists before the list reaches the CN2 and split-flow steps.
     */
    private var userCustomAccAppPkgList: ArrayList<String>? = null
    /**
     * Ping info for the manual node list, from zone.param. It is handed to nodeController only
     * when a manual node is set and game mode is active.
     */
    private var manualAllNodePingInfoList: List<String>? = null
    /**
     * Node chosen by the user, from zone.extra. Null means automatic selection, which also decides
     * whether notifyNodeSpeedResult touches accBlackList and what getSelectedNode reports as its
     * second item.
     */
    private var curManualNode: AccForeignNodeBean.Node? = null
    /**
     * True unless accGamePkgName equals TypeForAppAccelerate. It selects game mode (speed test,
     * then the CN2 step directly) over app mode (blacklist step before CN2).
     */
    private var isCurAccGame = false
    /**
     * Detail response stored by requestMobileAcctDetail and replaced on every successful response.
     * requestSplitFlow later reads game_area, select_zone_flag and exconfig from it, so it must be
     * set before the split-flow step runs.
     */
    private var acctDetailJson: JSONObject? = null
    /**
     * From game.extend; passed unchanged as the last argument of startGameAccForStartVpn.
     */
    private var tlsSniList: ArrayList<String>? = null
    /**
     * From game.symbol. In app mode, a value above zero makes automatic node selection run a speed
     * test with that many packets instead of taking the first node.
     */
    private var udpPingSendPkgCount: Int? = null
    /**
     * From game.flag, false when absent or not a Boolean. It is forwarded to
     * startGameAccForStartVpn on both the split-flow and the direct path.
     */
    private var isGlobalProxy = false

    //自动选节点时加速失败的Ip黑名单，选择节点时排除
    private val accBlackList = ArrayList<String>()
    /**
     * Reset to false at the start of each node request and set to true only when the node response
     * has is_recommend_area equal to 1. getSelectedNode reports it as the third item.
     */
    private var recommendArea: Boolean = false

    /**
     * loadGameZones compares accGamePkgName against TypeForAppAccelerate to choose between app
     * mode and game mode.
     */
    companion object {
        //定义加速类型：游戏加速
        const val TypeForGameAccelerate = "TypeForGameAccelerate"

        //定义加速类型：应用加速
        const val TypeForAppAccelerate = "TypeForAppAccelerate"
    }

    /**
     * Always answers null, leaving the accelerating state undetermined for callers of this
     * strategy.
     */
    override fun isAccelerating(): Boolean? {
        return null
    }

    /**
     * Fetches the server time from the ntp_time endpoint and derives the clock offset that the
     * requester uses. serverNtpTimeFlag acts as a guard: it is 1 while the request is in flight, 2
     * after a successful parse and 0 otherwise. Only a failed or incomplete attempt therefore
     * allows another try.
     */
    override fun cancelNodeTest() {
        // Guard: 1 means a request is pending and 2 means an offset was already obtained; in both
        // cases no new request is made.
        if (1 == serverNtpTimeFlag || 2 == serverNtpTimeFlag)
            return
        serverNtpTimeFlag = 1
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/external/ntp_time",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                // On HTTP failure the flag is cleared so that a later call retries. The requester
                // keeps using the current offset, which is the constructor value or the last one
                // obtained.
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    serverNtpTimeFlag = 0
                    AccManager.getInstance().logDebug("=====load====ntp====err=>(${stateCode})${url}")
                    QyReqRequester.getInstance().serverLocalTimeDiffVal =
                        serverDiffMills
                    return false
                }

                override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                    // The server timestamp is in seconds, and the offset is server time minus
                    // local time in milliseconds. For example, a timestamp of 1000 with a local
                    // clock of 999500 ms gives 1000000 - 999500 = 500.
                    val json: JSONObject? =
                        JsonUtils.parseJsonObject(result)
                    // Cleared before parsing, so only a successful parse below raises it to 2. A
                    // missing field or an unreadable value leaves it at 0, and a later call
                    // fetches again.
                    serverNtpTimeFlag = 0
                    if (null != json) {
                        if (json.has("timestamp")) {
                            try {
                                serverDiffMills =
                                    (json.getLong("timestamp") * 1000) - System.currentTimeMillis()
                                serverNtpTimeFlag = 2
                            } catch (e: Exception) {
                                // A timestamp that getLong cannot read zeroes the offset instead
                                // of keeping the previous one.
                                serverDiffMills = 0
                                AccManager.getInstance().logDebug("=====load====ntp====field=>exception")
                            }
                            AccManager.getInstance().logDebug("=====load====ntp====serverDiffMills:${serverDiffMills}")
                        } else {
                            AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                        }
                    } else AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                    // Reached on every success path, so the requester always receives the current
                    // offset, even when the response lacked a timestamp.
                    QyReqRequester.getInstance().serverLocalTimeDiffVal =
                        serverDiffMills
                }
            },
        )
    }

    /**
     * Returns the server-minus-local offset in milliseconds, not a timestamp. It holds the
     * constructor value until cancelNodeTest succeeds or setLastUpdateTime replaces it.
     */
    override fun getLastUpdateTime(): Long {
        return serverDiffMills
    }

    /**
     * Replaces the offset held here only; QyReqRequester.serverLocalTimeDiffVal is left as it was.
     */
    fun setLastUpdateTime(diffMills: Long) {
        serverDiffMills = diffMills
    }

    /**
     * With flag -1, returns the application context. Any other flag, including null, returns a
     * three-item list: whether game mode is active, whether no manual node is set, and
     * recommendArea.
     */
    override fun getSelectedNode(flag: Int?): Any? {
        return if (flag == -1)
            AccManager.getInstance().getApplicationContextOrNull(
                QyAccelerator.getInstanceOrNull()?.qyApplication
            )
        else listOf(isCurAccGame, null == curManualNode, recommendArea)
    }

    /**
     * Unpacks per-run settings from the game bean's generic slots into the fields read by the rest
     * of the chain, then hands the game to startQyGameAcceleratePreStep. It must run before
     * setFocusGame for the chain to use the current game's values. When the bean or its zone is
     * missing, the fields keep their previous values and event 212 or 211 is reported instead.
     */
    override fun loadGameZones(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (qyGame: QyGameInfoBean.Game) -> Unit
    ) {
        // extraParam must be null or a Game, because the plain cast throws ClassCastException for
        // any other non-null type.
        val qyGame = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (null != qyGame) {
            if (null != qyGame.zone) {
                //记录当前是否为加速游戏
                isCurAccGame = (TypeForAppAccelerate != qyAccGameInfo.accGamePkgName)
                // Each slot uses as?, so a value of an unexpected type becomes null rather than
                // throwing; isGlobalProxy falls back to false.
                lastAutoOkIp = (qyGame.zone!!.tag as? String)
                curManualNode = (qyGame.zone!!.extra as? AccForeignNodeBean.Node)
                manualAllNodePingInfoList = (qyGame.zone!!.param as? List<String>)
                accPackageNameList = (qyGame.tag as? ArrayList<String>)
                lastAutoAccZone = (qyGame.extra as? QyGameInfoBean.Game.ZoneInfo)
                userCustomAccAppPkgList = (qyGame.param as? ArrayList<String>)
                isGlobalProxy = (qyGame.flag as? Boolean) ?: false
                tlsSniList = ((qyGame.extend as? ArrayList<String>))
                udpPingSendPkgCount = (qyGame.symbol as? Int)
                AccManager.getInstance().logDebug(
                    "======execGameAcceleratePreStep==>" +
                            "isCurAccGame:${isCurAccGame}==>" +
                            "lastAutoOkIp:${lastAutoOkIp}==>" +
                            "curManualNode:${curManualNode}==>" +
                            "manualAllNodePingInfoList:${manualAllNodePingInfoList}==>" +
                            "accPackageNameList:${accPackageNameList}==>" +
                            "lastAutoAccZone:${lastAutoAccZone}==>" +
                            "userCustomAccAppPkgList:${userCustomAccAppPkgList}==>" +
                            "isGlobalProxy:${isGlobalProxy}==>" +
                            "tlsSniList:${tlsSniList}==>" +
                            "udpPingSendPkgCount:${udpPingSendPkgCount}"
                )
                // Called only after every field above is assigned, so the pre-step and the later
                // chain see this run's values.
                startQyGameAcceleratePreStep.invoke(qyGame)
            } else {
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    userTag = "QyAccProcessStrategyCallBackTag",
                    211,
                    alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_info_null),
                    gameName = constantVariableBean.curFocusAccGamePkgName,
                    curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                userTag = "QyAccProcessStrategyCallBackTag",
                212,
                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_info_fail),
                gameName = constantVariableBean.curFocusAccGamePkgName,
                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    override fun requestQyUserToken(
        token: String?,
        obj: Any?,
        requestCallback: ((success: Boolean, alarmMsg: String?) -> Any?)?
    ) {
    }

    override fun reportAccResult(
        pkgName: String?,
        zoneFlag: String?,
        code: Int,
        msg: String?,
        obj: Any?
    ) {
    }

    override fun updateQyUserToken(
        token: String?,
        origin: String?,
        angel: String?,
        requestCallback: ((success: Boolean, errorCode: String?, alarmMsg: String?) -> Unit?)?
    ) {
        // Stores the token with the requester and reports success immediately, without any server
        // round trip.
        QyReqRequester.getInstance().updateQyUserToken(token)
        requestCallback?.invoke(true, null, null)
    }

    /**
     * Checks, in order, SDK initialization (code 2000), a non-blank token (code 2100) and a cached
     * user bean. With a cached bean the expiry is computed at once; otherwise the login status is
     * fetched first. Each failed check reaches back with isSuccess false and its code.
     */
    override fun loadQyUserAccExpiredDate(back: OnLoadQyUserAccExpiredDateCallBack?) {
        if (QyAccelerator.getInstanceOrNull()
                ?.checkApplicationContextIsInit() == true
        ) {
            if (!QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                if (null != constantVariableBean.qyUserInfoBean) {
                    calcAccExpiredDate(constantVariableBean.qyUserInfoBean!!, back)
                } else {
                    // The second value given to onFailure is the request URL, which becomes the
                    // message here. A 401 clears the cached user so that the next call fetches it
                    // again. A 403 maps to 2700, every other failure to 2300, and a body that
                    // converts to null to 2200.
                    requestLoginStatus(
                        onFailure = { code, msg ->
                            if (401 == code)
                                constantVariableBean.qyUserInfoBean = null
                            back?.loadQyUserAccExpiredDateWithDefaults(
                                isSuccess = false,
                                code = if (403 == code) 2700 else 2300,
                                message = msg,
                            )
                        },
                        onSuccess = { userInfoBean ->
                            if (null != userInfoBean) {
                                calcAccExpiredDate(userInfoBean, back)
                            } else {
                                back?.loadQyUserAccExpiredDateWithDefaults(
                                    isSuccess = false,
                                    code = 2200,
                                    message = "Get user acceleration expiration time data is converted to empty, please try again!",
                                )
                            }
                        }
                    )
                }
            } else {
                back?.loadQyUserAccExpiredDateWithDefaults(
                    isSuccess = false,
                    code = 2100,
                    message = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_user_token_empty),
                )
            }
        } else {
            back?.loadQyUserAccExpiredDateWithDefaults(
                isSuccess = false,
                code = 2000,
                message = "The SDK is not initialized, please call init in Application to initialize the SDK",
            )
        }
    }

    /**
     * Entry point of the acceleration chain. Everything after the detail request runs in response
     * callbacks, so this returns before any network step completes.
     */
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        requestMobileAcctDetail(qyAccGameInfo)
    }

    //请求支持的节点
    private fun requestSupportNodes(qyAccGameInfo: QyAcctGameInfo) {
        // Reset first so that a failed or empty node response leaves it false instead of carrying
        // over the previous run's value.
        recommendArea = false
        //节点选择时使用的协议类型
        val acctMode: String =
            if (isCurAccGame)
                // Game mode sends the zone's supported protocols joined with commas; a null or
                // empty list yields a blank string and falls back to the QyVpn flag. App mode
                // always asks for both QyVpn and TeldaRex.
                qyAccGameInfo.sdkUseGameAccInfo?.game_zone_support_mode?.joinToString(",") { support: QyGameInfoBean.Game.SupportProtocol ->
                    support.toString()
                }?.ifBlank { QyAccelerator.AccMode.QyVpn.apiFlag } ?: QyAccelerator.AccMode.QyVpn.apiFlag
            else
                "${QyAccelerator.AccMode.QyVpn.apiFlag},${QyAccelerator.AccMode.TeldaRex.apiFlag}"
        // The controller receives the same mode string that is sent as acct_mode.
        nodeController?.setAccMode(acctMode)
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/client/v2/get_mobile_game_support_node",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            params = mapOf(
                "game_id" to "${qyAccGameInfo.sdkUseGameAccInfo?.id}",
                "zone_id" to "${qyAccGameInfo.sdkUseGameAccZone?.id}",
                "acct_mode" to acctMode,
                "node_ip" to (lastAutoOkIp ?: ""),
                "app_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}",
            ),
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====node====err=>(${stateCode})${url}")
                    // When the hint handler returns true it has dealt with the error, so event 252
                    // is not sent; either way the chain ends here without a retry.
                    if (checkHttpErrorCodeHint.invoke(stateCode, url))
                        return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        userTag = "QyAccProcessStrategyCallBackTag", 252,
                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_node_fail),
                        gameName = constantVariableBean.curFocusAccGamePkgName,
                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(result: String?, accForeignNodeBean: Any?, obj: Any?) {
                    val nodeJson = JsonUtils.parseJsonObject(result)
                    // Only the data member of the response is converted. A body without it counts
                    // as no node info and leads to event 251.
                    val accNodeInfo = if (null != nodeJson && nodeJson.has("data")) {
                        JsonUtils.fromJson(
                            nodeJson.getString("data"),
                            AccForeignNodeBean::class.java
                        )
                    } else null
                    // Evaluated before any node filtering, so the flag reflects the server
                    // response even when every node is later blacklisted.
                    recommendArea = (null != accNodeInfo && 1 == accNodeInfo.is_recommend_area)
                    if (null != accNodeInfo && accNodeInfo.nodes?.isNotEmpty() == true) {
                        // Blacklisted IPs are removed before any choice is made. If that leaves
                        // nothing, event 250 is reported.
                        val nodeList = filterBlackListNodes(accNodeInfo.nodes)
                        // Selection order: a first node equal to lastAutoOkIp is applied at once,
                        // even in game mode. Otherwise game mode speed-tests all nodes, and app
                        // mode with udpPingSendPkgCount above zero speed-tests with that packet
                        // count. In the remaining case the first node is taken untested. The
                        // speed-test listeners pass the chosen node and its average delay on to
                        // applySelectedNode.
                        if (nodeList.isNotEmpty()) {
                            //与上次成功的节点相同时直接应用
                            if (!lastAutoOkIp.isNullOrBlank() && lastAutoOkIp == nodeList[0].public_ip) {
                                val selectNode: QyAcctNodeBean.Node = nodeList[0]
                                AccManager.getInstance().logDebug(
                                    "======上次node检查相同==>selectNode:${selectNode}"
                                )
                                //应用选择的节点
                                applySelectedNode(
                                    qyAccGameInfo, selectNode, accNodeInfo,
                                    null
                                )
                            } else if (isCurAccGame) {
                                //测试节点延迟后选择节点
                                NodeSpeedTester.getInstance()
                                    .testNodesDelay(
                                        list = nodeList,
                                        mode = NodeSpeedTester.TestMode.UdpNeedAddNodeDelay,
                                        listener = { selectNode: QyAcctNodeBean.Node, avePingDelayVal: Float? ->
                                            applySelectedNode(
                                                qyAccGameInfo, selectNode, accNodeInfo,
                                                avePingDelayVal
                                            )
                                        }
                                    )
                            } else if (null != udpPingSendPkgCount && udpPingSendPkgCount!! > 0) {
                                //按指定发包数测试节点延迟后选择节点
                                NodeSpeedTester.getInstance()
                                    .testNodesDelay(
                                        list = nodeList,
                                        mode = NodeSpeedTester.TestMode.UdpNeedAddNodeDelay,
                                        pkgCount = udpPingSendPkgCount,
                                        resultListener = { selectNode: QyAcctNodeBean.Node, avePingDelayVal: Float? ->
                                            applySelectedNode(
                                                qyAccGameInfo, selectNode, accNodeInfo,
                                                avePingDelayVal
                                            )
                                        }
                                    )
                            } else {
                                // Fallback for app mode without a packet count: the server's order
                                // decides, and no delay value is passed.
                                val selectNode: QyAcctNodeBean.Node = nodeList[0]
                                AccManager.getInstance().logDebug(
                                    "======应用node结果==>selectNode:${selectNode}"
                                )
                                //应用选择的节点
                                applySelectedNode(
                                    qyAccGameInfo, selectNode, accNodeInfo,
                                    null
                                )
                            }
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                250,
                                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_node_empty),
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        // Reached when the response has no data, fails to convert, or lists no
                        // nodes at all.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            userTag = "QyAccProcessStrategyCallBackTag",
                            251,
                            alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_node_null),
                            gameName = constantVariableBean.curFocusAccGamePkgName,
                            curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            },
        )
    }

    /**
     * Maintains accBlackList from acceleration outcomes, only in automatic mode and only for a
     * non-blank IP. add does not check for duplicates, and a success removes only the first match.
     * An IP that failed twice therefore stays excluded after one success, because [a, a] becomes
     * [a].
     */
    override fun notifyNodeSpeedResult(
        pingValue: Int?,
        connectedValue: Int?,
        ipStr: String?,
        isAccSuccess: Boolean
    ) {
        // Mode is read from the current curManualNode at the time the result arrives.
        val isAutoMode = (null == curManualNode)
        AccManager.getInstance().logDebug(
            "=====记录或移除Ip黑名单数据==准备==" + "isAccSuccess:${isAccSuccess}" +
                    "======>isAutoMode:${isAutoMode}" +
                    "======>ipStr:${ipStr}" +
                    "===黑名单总数据条数:${accBlackList.size}" +
                    "====黑名单==>accBlackList:${accBlackList}"
        )
        //仅自动选节点时：加速失败记录Ip到黑名单，加速成功从黑名单移除
        if (isAutoMode && !ipStr.isNullOrBlank()) {
            if (!isAccSuccess) {
                AccManager.getInstance().logDebug("=====记录Ip黑名单数据======>ipStr:${ipStr}")
                accBlackList.add(ipStr)
            } else {
                if (!accBlackList.isNullOrEmpty()) {
                    val delIndex: Int = accBlackList.indexOfFirst { s ->
                        (!s.isNullOrBlank()) && (s == ipStr)
                    }
                    AccManager.getInstance().logDebug("=====移除Ip黑名单数据===delIndex:${delIndex}===>ipStr:${ipStr}")
                    // indexOfFirst returns -1 when the IP is absent, and the range check turns
                    // that into no removal.
                    if ((delIndex >= 0) && (delIndex < accBlackList.size)) {
                        accBlackList.removeAt(delIndex)
                    }
                }
            }
        }
    }

    //选择CN2加速路线
    private fun requestCn2Path(
        qyGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node,
        zoneName: String?,
        acctDecryptAppList: ArrayList<String>?
    ) {
        // cfg carries the member name and the password decrypted in requestMemberPwd. It is
        // completed with the port list and the two check results, then passed to requestSplitFlow,
        // where it is serialized into the cn2 section of the saved config.
        val cfg = DomainSplitFlowConfig.Cn2Info.Server(
            constantVariableBean.qyUserInfoBean?.member_name,
            constantVariableBean.qyUserInfoBean?.member_pwd
        )
        // When CN2 is disabled, both check values are set to 0 and the split-flow step runs
        // without any request.
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2 == true) {
            QyReqRequester.getInstance().execReqApiRequest(
                url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/client/get_game_cn2_node",
                reqType = QyReqRequester.RequestMode.GetByNormal,
                params = mapOf(
                    "game_id" to "${qyGameInfo.sdkUseGameAccInfo?.id}",
                    "app_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}",
                    "ljb_ip" to "",
                    "client_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType}",
                ),
                isNeedEncrypt = false,
                callback = object : QyReqRequesterAllCallback() {
                    override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load====cn2====err=>(${stateCode})${url}")
                        if (checkHttpErrorCodeHint.invoke(stateCode, url))
                            return false
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            userTag = "QyAccProcessStrategyCallBackTag", 261,
                            alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_cn2_fail),
                            gameName = constantVariableBean.curFocusAccGamePkgName,
                            curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return false
                    }

                    override fun onSuccess(result: String?, accCn2NodeBean: Any?, obj: Any?) {
                        val accCn2NodeInfo =
                            JsonUtils.fromJson(result, AccCn2NodeInfoBean::class.java)
                        // A response without cn2_config reports event 260, and the chain ends
                        // before the split-flow step.
                        if (null != accCn2NodeInfo && null != accCn2NodeInfo.cn2_config) {
                            // Every proxy_port_list entry named tun2socks calls setPortList, in
                            // list order.
                            accCn2NodeInfo.cn2_config?.proxy_port_list?.forEach {
                                if (it?.proxy_name == "tun2socks") {
                                    cfg.setPortList(it.port)
                                }
                            }
                            //网络质量检测
                            NodeSpeedTester.getInstance()
                                .checkCn2Network(
                                    accCn2NodeInfo.cn2_config.convertToUnifiedTrafficCn2Config(),
                                    false,
                                    0,
                                    { stateCode: Int, msg: String? ->
                                        checkHttpErrorCodeHint(stateCode, msg)
                                    },
                                    { cn2Check: Int?, cn2DnCheck: Int? ->
                                        cfg.setCn2Check(cn2Check)
                                        // The split-flow request starts only from this result
                                        // callback, after both check values are stored. The error
                                        // callback passes its code and message to
                                        // checkHttpErrorCodeHint.
                                        cfg.setCn2DnCheck(cn2DnCheck)
                                        requestSplitFlow(
                                            qyGameInfo,
                                            selectNode,
                                            zoneName,
                                            acctDecryptAppList,
                                            cfg,
                                        )
                                    }
                                )
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                260,
                                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_cn2_null),
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                },
            )
        } else {
            cfg.setCn2Check(0)
            cfg.setCn2DnCheck(0)
            requestSplitFlow(
                qyGameInfo,
                selectNode,
                zoneName,
                acctDecryptAppList,
                cfg,
            )
        }
    }

    //分流逻辑处理
    private fun requestSplitFlow(
        qyGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node,
        zoneName: String?,
        acctDecryptAppList: ArrayList<String>?,
        cfg: DomainSplitFlowConfig.Cn2Info.Server
    ) {
        //解析加速详情
        var area: String? = null
        // area, selectZoneFlag and configContent all come from the detail JSON saved by
        // requestMobileAcctDetail. Each is null when its key is missing or acctDetailJson is null.
        try {
            area =
                if (acctDetailJson?.has("game_area") == true) acctDetailJson?.optString("game_area") else null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var selectZoneFlag: String? = null
        selectZoneFlag =
            if (acctDetailJson?.has("select_zone_flag") == true) acctDetailJson?.optString("select_zone_flag") else null

        var exconfig: JSONObject? = null
        try {
            exconfig = if (acctDetailJson?.has("exconfig") == true)
                acctDetailJson?.optJSONObject("exconfig")
            else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var configContent: String? = null
        if (null != exconfig) {
            try {
                configContent = (if (exconfig.has("teldarex_game_config") &&
                    null != exconfig.opt("teldarex_game_config")
                ) {
                    // teldarex_game_config is forwarded as text: a String value as it is, any
                    // other value in its toString form.
                    exconfig.opt("teldarex_game_config").let {
                        if (it is String)
                            it
                        else it?.toString()
                    }
                } else null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The split-flow response must carry split_flow, which is AES-decrypted with the
        // configured key and IV, passed through decryptSplitFlow and parsed as JSON. A missing or
        // blank value reports 272, an unparsable body 270, and a failed decrypt or parse 273.
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow == true) {
            //分流接口
            QyReqRequester.getInstance().execReqApiRequest(
                url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/client/v3/mobile/get_split_flow",
                reqType = QyReqRequester.RequestMode.GetByNormal,
                params = mapOf(
                    "game_id" to "${qyGameInfo.sdkUseGameAccInfo?.id}",
                    "conf_version" to "",
                    "app_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}",
                    "split_flow_flag" to "${qyGameInfo.sdkUseGameAccZone?.split_flag ?: ""}"
                ),
                isNeedEncrypt = false,
                callback = object : QyReqRequesterAllCallback() {
                    override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load====flow====err=>(${stateCode})${url}")
                        if (checkHttpErrorCodeHint.invoke(stateCode, url))
                            return false
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            userTag = "QyAccProcessStrategyCallBackTag", 271,
                            alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_flow_fail),
                            gameName = constantVariableBean.curFocusAccGamePkgName,
                            curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return false
                    }

                    override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                        val json: JSONObject? =
                            JsonUtils.parseJsonObject(result)
                        if (null != json) {
                            val splitKey = if (json.has("split_flow")) json
                                .getString("split_flow") else null
                            if (!splitKey.isNullOrBlank()) {
                                val content = AesCrypto.instance.decryptWithAes(
                                    //key
                                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptPwd,
                                    //iv
                                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptIvS,
                                    json.getString("split_flow")
                                )
                                val decodeContent = try {
                                    // decryptSplitFlow returning null is treated like a parse
                                    // exception: both end as event 273.
                                    val decryptContent = AccManager.getInstance().decryptSplitFlow(content)
                                    if (null != decryptContent) {
                                        JSONObject(decryptContent)
                                    } else null
                                } catch (e: Exception) {
                                    AccManager.getInstance().logDebug("====分流Json转换异常====>:${e.message}")
                                    null
                                }
                                if (null == decodeContent) {
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                        userTag = "QyAccProcessStrategyCallBackTag",
                                        273,
                                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_flow_err),
                                        gameName = constantVariableBean.curFocusAccGamePkgName,
                                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                                // The local section takes the first entry of this list as well as
                                // the whole list, so it expects at least one entry.
                                val aliasList =
                                    AccManager.getInstance().getAppLogList(
                                        QyAccelerator.getInstanceOrNull()?.qyApplication
                                    )
                                // The saved JSON holds three sections: divert with the decoded
                                // rules, cn2 with the serialized cfg, and local. A section whose
                                // serialization returns null is left out.
                                val saveSplitConfigJson = JSONObject()
                                saveSplitConfigJson.put("divert", decodeContent)
                                JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cfg))?.let {
                                    saveSplitConfigJson.put(
                                        "cn2", JSONObject(it)
                                    )
                                }
                                JsonUtils.toJson(
                                    DomainSplitFlowConfig.LocalInfo(
                                        DomainSplitFlowConfig.LocalInfo.Server(
                                            "",
                                            aliasList[0],
                                            aliasList,
                                            24,
                                        )
                                    )
                                )?.let {
                                    saveSplitConfigJson.put(
                                        "local", JSONObject(it)
                                    )
                                }
                                val saveSplitConfigJsonStr = saveSplitConfigJson.toString()
                                //配置中含账号信息，不输出内容
                                AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>")
                                // The combined JSON is written to the file at FileStoreFactory's
                                // path before the VPN start. It includes cfg's member name and
                                // password, which is why only a marker is logged above.
                                FileStoreFactory.getInstance().write(
                                    File(
                                        FileStoreFactory.getInstance().filePath(
                                            QyAccelerator.getInstanceOrNull()?.qyApplication,
                                        )
                                    ),
                                    saveSplitConfigJsonStr
                                )
                                // The same content is decrypted again here to read ns_server
                                // through the typed DomainSplitFlowConfig bean. If that conversion
                                // yields null, the DNS server argument is null.
                                val decryptSplitFlow =
                                    AccManager.getInstance().decryptSplitFlow(content)
                                val flowCfgInfo = JsonUtils.fromJson(
                                    decryptSplitFlow,
                                    DomainSplitFlowConfig::class.java
                                )
                                // Extra packages are ordered with the blacklist-filtered custom
                                // apps first, then accPackageNameList, and the result replaces
                                // extraAccPkgNameList on the game info. For example, custom [a]
                                // and package list [b, c] give [a, b, c].
                                val extraAccPkgNameList = ArrayList<String>()
                                if (null != acctDecryptAppList) {
                                    extraAccPkgNameList.addAll(acctDecryptAppList)
                                }
                                if (!accPackageNameList.isNullOrEmpty()) {
                                    extraAccPkgNameList.addAll(accPackageNameList!!)
                                }
                                qyGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList =
                                    extraAccPkgNameList
                                // TeldaRex is used only when the node's support_protocol equals
                                // the TeldaRex service flag; any other value, including null,
                                // selects QyVpn.
                                startGameAccForStartVpn(
                                    qyGameInfo,
                                    selectNode,
                                    if (QyAccelerator.AccMode.TeldaRex.serviceFlag != selectNode.support_protocol) {
                                        QyAccelerator.AccMode.QyVpn
                                    } else {
                                        QyAccelerator.AccMode.TeldaRex
                                    },
                                    false,
                                    area,
                                    selectZoneFlag,
                                    configContent,
                                    flowCfgInfo?.ns_server,
                                    isGlobalProxy,
                                    tlsSniList
                                )
                                // Returning here keeps the success path from falling through to
                                // the 272 report below.
                                return
                            }
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                272,
                                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_flow_empty),
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                270,
                                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_flow_null),
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                },
            )
        } else {
            // With split flow disabled, the VPN starts directly with the same mode rule and a null
            // DNS server, and no config file is written.
            startGameAccForStartVpn(
                qyGameInfo,
                selectNode,
                if (QyAccelerator.AccMode.TeldaRex.serviceFlag != selectNode.support_protocol) {
                    QyAccelerator.AccMode.QyVpn
                } else {
                    QyAccelerator.AccMode.TeldaRex
                },
                false,
                area,
                selectZoneFlag,
                configContent,
                null,
                isGlobalProxy,
                tlsSniList,
            )
        }
    }

    //应用黑名单设置
    private fun requestAppBlacklist(
        qyGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node,
        area: String?,
    ) {
        //获取应用黑名单
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/speedup_app_blacklist",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            params = mapOf(
                "game_id" to "${qyGameInfo.sdkUseGameAccInfo?.id}",
                "area" to area, "app_terminal" to "ANDROID"
            ),
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====speedup_app_blacklist====err=>(${stateCode})${url}")
                    if (checkHttpErrorCodeHint.invoke(stateCode, url))
                        return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        userTag = "QyAccProcessStrategyCallBackTag", 242,
                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_acct_fail),
                        gameName = constantVariableBean.curFocusAccGamePkgName,
                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                // Builds the app list kept for acceleration from userCustomAccAppPkgList. With a
                // non-empty server blacklist, names found in it are dropped and blank names are
                // kept; with no blacklist, every custom app is kept. For example, custom [a, b,
                // ""] and blacklist [b] give [a, ""]. A null custom list gives an empty list, and
                // a body that converts to null reports 241.
                override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                    val acctAppInfo =
                        JsonUtils.fromJson(result, QySixFastBlackAppBean::class.java)
                    // The area given to this method travels on to requestCn2Path as its zone name.
                    if (null != acctAppInfo) {
                        val acctDecryptAppList = ArrayList<String>()
                        if (!acctAppInfo.app_blacklist.isNullOrEmpty()) {
                            //剔除在黑名单中的用户自定义加速应用
                            userCustomAccAppPkgList?.forEach { pkgName ->
                                if ((pkgName.isNullOrBlank()) || (!acctAppInfo.app_blacklist.contains(pkgName))) {
                                    acctDecryptAppList.add(pkgName)
                                }
                            }
                        } else {
                            userCustomAccAppPkgList?.let {
                                acctDecryptAppList.addAll(it)
                            }
                        }
                        //进行CN2请求与加速
                        requestCn2Path(
                            qyGameInfo, selectNode, area, acctDecryptAppList,
                        )
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            userTag = "QyAccProcessStrategyCallBackTag", 241,
                            alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_acct_null),
                            gameName = constantVariableBean.curFocusAccGamePkgName,
                            curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            },
        )
    }

    //请求游戏加速详情
    private fun requestMobileAcctDetail(
        qyGameInfo: QyAcctGameInfo,
    ) {
        // First network step of the chain. The game id is embedded in the URL path, and the zone
        // and channel are sent as query parameters.
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/" +
                    "${qyGameInfo.sdkUseGameAccInfo?.id}/mobile_acct_detail",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            params = mapOf(
                "zone_id" to "${qyGameInfo.sdkUseGameAccZone?.id}",
                "channel_id" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.sdkChannelCode}"
            ),
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====expire====err=>(${stateCode})${url}")
                    if (checkHttpErrorCodeHint.invoke(stateCode, url))
                        return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        userTag = "QyAccProcessStrategyCallBackTag", 222,
                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_expire_fail),
                        gameName = constantVariableBean.curFocusAccGamePkgName,
                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                    // acctDetailJson is overwritten before the null check, so a body that fails to
                    // parse clears the previous detail and reports event 221.
                    acctDetailJson =
                        JsonUtils.parseJsonObject(result)
                    if (null != acctDetailJson) {
                        //通知业务层加速详情，返回非空时作为错误提示
                        val errInfo =
                            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                                "QyAccProcessStrategyCallExtraTag",
                                QyAccelerator.AccEventType.AccDetailInfo,
                                acctDetailJson.toString(),
                                constantVariableBean.curFocusAccGamePkgName,
                                constantVariableBean.curFocusAccGameZoneFlag
                            )
                        // A non-empty string returned by notifyOnAccExtraInfoEvent blocks the
                        // start: it becomes the message of event 227 and the chain stops.
                        if (!errInfo.isNullOrEmpty()) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                227,
                                alarmMsg = errInfo,
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        } else {
                            // game_acct_permission decides the rest. True fetches the login status
                            // and then the member password, false reports 220, and a missing key
                            // reports 223.
                            if (acctDetailJson!!.has("game_acct_permission")) {
                                if (acctDetailJson!!.getBoolean("game_acct_permission")) {
                                    //请求用户账号信息
                                    requestLoginStatus(
                                        onFailure = { stateCode, url ->
                                            if (401 == stateCode)
                                                constantVariableBean.qyUserInfoBean = null
                                            if (!checkHttpErrorCodeHint.invoke(stateCode, url)) {
                                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                                    userTag = "QyAccProcessStrategyCallBackTag", 232,
                                                    alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_fail),
                                                    gameName = constantVariableBean.curFocusAccGamePkgName,
                                                    curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                                )
                                            }
                                        },
                                        onSuccess = { userInfo ->
                                            if (null != userInfo) {
                                                // The fresh user bean is cached before
                                                // requestMemberPwd, which reads its uid for the URL
                                                // and writes the decrypted password back into it.
                                                constantVariableBean.qyUserInfoBean = userInfo
                                                requestMemberPwd(qyGameInfo)
                                            } else {
                                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                                    userTag = "QyAccProcessStrategyCallBackTag", 231,
                                                    alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_null),
                                                    gameName = constantVariableBean.curFocusAccGamePkgName,
                                                    curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                                )
                                            }
                                        }
                                    )
                                } else {
                                    //没有加速权限
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                        userTag = "QyAccProcessStrategyCallBackTag",
                                        220,
                                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_acc_per_expire),
                                        gameName = constantVariableBean.curFocusAccGamePkgName,
                                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                    return
                                }
                            } else {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                    userTag = "QyAccProcessStrategyCallBackTag",
                                    223,
                                    alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_expire_empty),
                                    gameName = constantVariableBean.curFocusAccGamePkgName,
                                    curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                )
                                return
                            }
                        }
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            userTag = "QyAccProcessStrategyCallBackTag",
                            221,
                            alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_expire_null),
                            gameName = constantVariableBean.curFocusAccGamePkgName,
                            curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            },
        )
    }

    /**
     * Wraps the login_status request. A failure forwards the status code and the request URL and
     * returns false; a success forwards the parsed user entity, which is null when conversion
     * fails.
     */
    private fun requestLoginStatus(
        onFailure: (stateCode: Int, url: String?) -> Unit,
        onSuccess: (jsonObjec: QyUserInfoBean.QyUserInfoEntity?) -> Unit
    ) {
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v2/" +
                    "member/login_status",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    onFailure.invoke(stateCode, url)
                    return false
                }

                override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                    onSuccess.invoke(
                        JsonUtils.fromJson(result, QyUserInfoBean.QyUserInfoEntity::class.java)
                    )
                }
            },
        )
    }

    //密码解密
    private fun requestMemberPwd(qyGameInfo: QyAcctGameInfo) {
        //拿到用户信息：用户名及密码，用于CN2请求
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/members/" +
                    "${constantVariableBean.qyUserInfoBean?.uid}/pwd",
            reqType = QyReqRequester.RequestMode.GetByNormal,
            params = mapOf(
                "method" to "3DES-ECB", "device_id" to
                        QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
            ),
            isNeedEncrypt = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(url: String?, stateCode: Int, obj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====user====err=>(${stateCode})${url}")
                    if (checkHttpErrorCodeHint.invoke(stateCode, url))
                        return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        userTag = "QyAccProcessStrategyCallBackTag", 232,
                        alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_fail),
                        gameName = constantVariableBean.curFocusAccGamePkgName,
                        curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(result: String?, data: Any?, obj: Any?) {
                    // crypto_pwd is hex text that is uppercased, turned into bytes, and decrypted
                    // with a key derived from the uid. Spaces and NUL characters are stripped from
                    // the result, which is stored as member_pwd. A missing crypto_pwd reports 230,
                    // and an unparsable body reports 231.
                    val memberPwdJson =
                        JsonUtils.parseJsonObject(result)
                    if (null != memberPwdJson) {
                        if (memberPwdJson.has("crypto_pwd")) {
                            constantVariableBean.qyUserInfoBean?.member_pwd =
                                TripleDesCrypto.instance.decryptDesEde(
                                    FileHashManager.getInstance().hashToHex(
                                        (constantVariableBean.qyUserInfoBean?.uid
                                            ?: "").toByteArray(Charsets.UTF_8)
                                    ).let {
                                        // The key text is the hex digest of the uid's UTF-8 bytes
                                        // cut to its first 16 characters. A 32-character digest
                                        // keeps characters 0 to 15, a shorter one is used whole,
                                        // and a blank one becomes an empty key. A missing uid
                                        // hashes the empty string.
                                        if (it.isNullOrBlank()) {
                                            ""
                                        } else if (it.length > 16) {
                                            it.substring(0, 16)
                                        } else it
                                    }, AccManager.getInstance()
                                        .hexToBytes(memberPwdJson.getString("crypto_pwd")
                                            .uppercase(Locale.ROOT))
                                )
                                    ?.replace(" ", "")?.replace("\u0000", "")
                            // If no user bean is cached, the assignment above is skipped and this
                            // check fails, reporting 233 the same as a blank decrypted password.
                            if (!constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                if (memberPwdJson.has("member_name")) {
                                    constantVariableBean.qyUserInfoBean?.member_name =
                                        memberPwdJson.getString("member_name")
                                }
                                // A manual node's sip, udping_port and name go to the controller
                                // with no delay value, and the node list request is skipped. Game
                                // mode also sets the manual ping info and goes to the CN2 step
                                // with the zone's en_name; app mode goes to the blacklist step
                                // with that same name.
                                if (null != curManualNode) {
                                    //手动选择了节点时直接应用该节点
                                    nodeController?.updateSelectedNode(
                                        curManualNode!!.sip,
                                        curManualNode!!.udping_port,
                                        curManualNode!!.name,
                                        null
                                    )
                                    //传入手动节点列表的延迟信息
                                    if (isCurAccGame) {
                                        nodeController?.setNodePingInfoList(
                                            manualAllNodePingInfoList
                                        )
                                    }
                                    //游戏加速请求CN2路线，应用加速先请求应用黑名单
                                    if (isCurAccGame) {
                                        requestCn2Path(
                                            qyGameInfo, curManualNode!!.convertNodeBeanToQyAcctNodeBean(),
                                            qyGameInfo.sdkUseGameAccZone?.en_name, null
                                        )
                                    } else {
                                        requestAppBlacklist(
                                            qyGameInfo, curManualNode!!.convertNodeBeanToQyAcctNodeBean(),
                                            qyGameInfo.sdkUseGameAccZone?.en_name
                                        )
                                    }
                                } else {
                                    //自动选择节点
                                    requestSupportNodes(qyGameInfo)
                                }

                            } else {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                    userTag = "QyAccProcessStrategyCallBackTag",
                                    233,
                                    alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_err),
                                    gameName = constantVariableBean.curFocusAccGamePkgName,
                                    curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                userTag = "QyAccProcessStrategyCallBackTag",
                                230,
                                alarmMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_empty),
                                gameName = constantVariableBean.curFocusAccGamePkgName,
                                curFocusAccGameZoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag", 231,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(res.ResourceIds.Strings.msg_game_user_null),
                            constantVariableBean.curFocusAccGamePkgName,
                            constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            },
        )
    }

    /**
     * Finds the duration_account entry whose duration_type equals equities.label and converts its
     * duration_expire_at from seconds to milliseconds. A success reports the absolute expiry, the
     * time left relative to curSyncDateTimeMill, and the expiry formatted as yyyy-MM-dd HH:mm:ss.
     * For example, expire_at 1700 with a synced time of 1600000 ms gives 1700000 ms absolute and
     * 100000 ms left. The remainder is not clamped, so a past expiry yields a negative value.
     */
    internal fun calcAccExpiredDate(
        userInfo: QyUserInfoBean.QyUserInfoEntity,
        back: OnLoadQyUserAccExpiredDateCallBack?
    ) {
        // A blank label reports 2400 before the account list is searched.
        if (userInfo.equities?.label.isNullOrBlank()) {
            back?.loadQyUserAccExpiredDateWithDefaults(
                isSuccess = false,
                code = 2400,
                message = "The user’s accelerated expiration time information is empty!",
            )
        } else {
            var roleExpireTime: Long? = null
            for (account in userInfo.duration_account.orEmpty()) {
                // equities is non-null here, because the check above returned only when the label
                // was null or blank.
                if ((null != account) && (account.duration_type == userInfo.equities!!.label)) {
                    // Only the first matching entry counts: the loop breaks even when its value
                    // cannot be converted, which leaves null.
                    roleExpireTime = try {
                        //用户加速过期时间
                        (account.duration_expire_at?.toLong())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }?.times(1000L)
                    break
                }
            }
            // A missing, unconvertible or non-positive expiry reports 2500.
            if (null != roleExpireTime && roleExpireTime!! > 0) {
                val localTimeMillis =
                    QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L
                val expireLabelTime = roleExpireTime!! - localTimeMillis
                val expiredDate = AccManager.getInstance().formatDateTime(
                    roleExpireTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
                AccManager.getInstance().logDebug(
                    "=====load====user acc expired date====role_expire_time===>" +
                            "${roleExpireTime}==>${localTimeMillis}==>${expireLabelTime}==>${expiredDate}"
                )
                back?.loadQyUserAccExpiredDateWithDefaults(
                    isSuccess = true,
                    expiredDateLabelMillis = roleExpireTime,
                    expiredDateMillis = expireLabelTime,
                    expiredDate = expiredDate
                )
            } else back?.loadQyUserAccExpiredDateWithDefaults(
                isSuccess = false,
                code = 2500,
                message = "The user has no accelerated expiration time information!",
            )
        }
    }

    /**
     * Exposes the same controller, possibly null, that receives node selections and ping info in
     * this class.
     */
    override fun getSpeedTestListener(): NodeController? {
        return nodeController
    }

    //应用选择的节点
    private fun applySelectedNode(
        qyGameInfo: QyAcctGameInfo,
        selectNode: QyAcctNodeBean.Node,
        accNodeInfo: AccForeignNodeBean?,
        avePingDelayVal: Float? = null,
    ) {
        // Hands the chosen node's public_ip, udping_port and node_name to the controller before
        // the next request starts. The measured average delay is included when a speed test ran.
        nodeController?.updateSelectedNode(
            selectNode.public_ip,
            selectNode.udping_port,
            selectNode.node_name,
            avePingDelayVal
        )
        // Game mode goes to the CN2 step with no zone name and no app list. App mode goes to the
        // blacklist step with area null for a recommended area and lastAutoAccZone's en_name
        // otherwise.
        if (isCurAccGame) {
            requestCn2Path(qyGameInfo, selectNode, null, null)
        } else {
            requestAppBlacklist(
                qyGameInfo, selectNode, if (null != accNodeInfo && 1 == accNodeInfo.is_recommend_area) {
                    null
                } else lastAutoAccZone?.en_name
            )
        }
    }

    //过滤黑名单上报节点
    private fun filterBlackListNodes(nodeList: List<AccForeignNodeBean.Node?>): java.util.ArrayList<QyAcctNodeBean.Node> {
        // With an empty blacklist, every non-null node is converted. Otherwise a node is kept only
        // when its sip is non-blank and not listed, so blank-sip nodes are dropped only while the
        // blacklist has entries. For example, nodes with sip a, b and blank, checked against
        // blacklist [b], leave only a.
        val selectNodeList: java.util.ArrayList<QyAcctNodeBean.Node> = java.util.ArrayList()
        AccManager.getInstance().logDebug(
            "=======黑名单总数据条数:${accBlackList.size}" +
                    "====黑名单==>accBlackList:${accBlackList}"
        )
        if (accBlackList.isNullOrEmpty()) {
            nodeList.forEach {
                if (null != it) {
                    selectNodeList.add(it.convertNodeBeanToQyAcctNodeBean())
                }
            }
        } else {
            AccManager.getInstance().logDebug(
                "=======黑名单计算节点数:${nodeList.size}" +
                        "====计算节点==>nodeList:${nodeList}"
            )
            nodeList.forEach {
                if ((!it!!.sip.isNullOrBlank()) && (!accBlackList.contains(it.sip))) {
                    selectNodeList.add(it.convertNodeBeanToQyAcctNodeBean())
                }
            }
        }
        return selectNodeList
    }

}
