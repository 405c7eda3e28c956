/*
 * Runs the steps that start acceleration for a game as a chain of asynchronous HTTP requests. Each
 * success callback starts the next step, and each failure is reported as a numbered VPN event
 * unless checkHttpErrorCodeHint handles it. setFocusGame starts the chain: account detail and
 * permission, login status, the decrypted member password, then selectAccMode picks a node (the
 * zone's own node, a recommended zone IP, or a server list filtered by the IP blacklist and speed
 * tested). After that come optional CN2 lookup, optional five-tuple nodes and optional split-flow
 * config, and the chain ends in startGameAccForStartVpn. loadGameZones must run first because it
 * fills the zone fields that later steps read, while accBlackList lasts across runs and changes
 * only in Automatic mode.
 */
package app.accelerator.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Random
import res.ResourceIds
import unnamed.JsonUtils
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import acct.AcctEventListener
import app.log.FileHashManager
import org.json.JSONObject
import unnamed.AccResourceFiles
import unnamed.AesCrypto
import unnamed.TripleDesCrypto
import java.io.File

/**
 * initialServerDiffMills seeds the clock offset returned by getLastUpdateTime.
 * checkHttpErrorCodeHint returns true when it has dealt with an HTTP error itself; every failure
 * callback here then returns without raising its own event. startGameAccForStartVpn is the last
 * step of the chain and receives the game, the chosen node, the business mode, an extra-parameter
 * JSON string, a DNS server and a fixed "default" tag.
 */
class GameAccStrategy(
    initialServerDiffMills: Long,
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val speedTestListener: AcctEventListener?,
    val checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    val startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node?, QyAccelerator.AccMode, String?, String?, DomainSplitFlowConfig.NsServer?, String?) -> Unit,
):QyUnifiedProcessStrategy(constantVariableBean,speedTestListener,checkHttpErrorCodeHint,null), QyAccProcessStrategy
{
    // Server time minus local time in milliseconds; replaced by the time request in cancelNodeTest
    // and handed to the requester after every attempt.
    private var serverDiffMills: Long = initialServerDiffMills
    // Rewritten by selectAccMode on each run; notifyNodeSpeedResult only touches the blacklist
    // while this is Automatic.
    private var accMode: AccMode = AccMode.Automatic
    // Taken from the zone tag in loadGameZones. When it is non-blank, the mode becomes MimicAuto
    // instead of Automatic, it is sent as node_ip, and in a recommended area it is used directly
    // as the node IP.
    private var zoneTag: String? = null
    // Node attached to the zone by loadGameZones; together with a positive zone id it selects
    // HandManual mode and skips the node list request.
    private var selectedNode: QyAcctNodeBean.Node? = null
    // Reset to false at the start of every selectAccMode and set only from the server's
    // is_recommend_area == 1, so a manual run always reports false.
    private var isRecommendArea = false
    // Extra package names from the game tag; applied to the game info only when non-empty, just
    // before the VPN start.
    private var extraPkgNameList: ArrayList<String>? = null
    // Sent as log_level in the extra JSON when non-blank.
    private var flag: String? = null
    // Sent as both the TCP and the UDP rate limit; loadGameZones keeps it at zero or above.
    private var extraValue: Int? = null

    // IPs whose acceleration failed. add does not check for duplicates, and a success removes only
    // the first match, so an IP added twice stays blocked after one success.
    private val accBlackList = ArrayList<String>()

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    override fun getOptionalFlag(): Boolean? {
        return null
    }

    override fun getSpeedTestListener(): AcctEventListener? {
        return speedTestListener
    }

    override fun getLastUpdateTime(): Long {
        return serverDiffMills
    }

    override fun setServerDiffMills(value: Long) {
        serverDiffMills = value
    }

    // A type of -1 returns the device info. Any other value, null included, returns a two-element
    // list [accMode is Automatic, isRecommendArea]; for example, MimicAuto in a recommended area
    // gives [false, true].
    override fun getSelectedNode(type: Int?): Any? {
        return if (type == -1) {
            AccManager.getInstance().getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
        } else {
            listOf((accMode == AccMode.Automatic), isRecommendArea)
        }
    }

    // Entry point of the start chain; every later step is triggered from inside the response
    // callbacks that begin here.
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        requestExpireDate(qyAccGameInfo)
    }

    // Intentionally empty: VPN events are not used by this strategy.
    override fun notifyVpnEvent(vpnEventTag: String?, eventMessage: String?, eventCode: Int, eventExtra: String?, eventData: Any?) {}

    // HandManual: the zone has a positive id and its own node. MimicAuto: no such node, but
    // zoneTag is non-blank. Automatic: neither case applies.
    internal enum class AccMode {
        Automatic,
        HandManual,
        MimicAuto
    }

    // Keeps the IP blacklist used by convertForeignNodes. A failed acceleration adds the IP, and a
    // successful one removes one earlier entry for it.
    override fun notifyNodeSpeedResult(resultCode: Int?, subCode: Int?, ipStr: String?, isAccSuccess: Boolean) {
        AccManager.getInstance().logDebug("=====记录或移除Ip黑名单数据==准备==isAccSuccess:$isAccSuccess======>curAccelerateMode:$accMode======>ipStr:$ipStr===黑名单总数据条数:${accBlackList.size}====黑名单==>accBlackList:$accBlackList")
        // Manual and MimicAuto runs never change the list, and blank IPs are ignored in every
        // mode.
        if (accMode != AccMode.Automatic || ipStr.isNullOrBlank()) {
            return
        }
        if (!isAccSuccess) {
            AccManager.getInstance().logDebug("=====记录Ip黑名单数据======>ipStr:$ipStr")
            accBlackList.add(ipStr)
        } else if (accBlackList.isNotEmpty()) {
            // indexOfFirst returns -1 when the IP is not listed, and the range check below turns
            // that into no removal.
            val delIndex = accBlackList.indexOfFirst { !it.isNullOrBlank() && it == ipStr }
            AccManager.getInstance().logDebug("=====移除Ip黑名单数据===delIndex:$delIndex===>ipStr:$ipStr")
            if (delIndex in accBlackList.indices) accBlackList.removeAt(delIndex)
        }
    }

    // Fetches the server timestamp to compute serverDiffMills. A new request is sent only when the
    // flag is neither 1 (in flight) nor 2 (offset already known), so after a failure (flag 0) the
    // next call tries again.
    override fun cancelNodeTest() {
        // 1: 正在请求NTP时间, 2: 已获取到服务端时间差
        if (serverNtpTimeFlag != 1 && serverNtpTimeFlag != 2) {
            serverNtpTimeFlag = 1
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time",
                QyReqRequester.RequestMode.GetByNormal,
                isEncrypt = false,
                listener = object : QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                        val timeJson = JsonUtils.parseJsonObject(result)

                        // Reset before parsing, so any later failure leaves the flag at 0 and
                        // allows a retry; only a parsed timestamp sets 2.
                        serverNtpTimeFlag = 0
                        if (timeJson != null) {
                            if (timeJson.has("timestamp")) {
                                try {
                                    // The timestamp is read as seconds. For example, a server
                                    // value of 1000 gives 1,000,000 ms; with a local clock of
                                    // 999,400 ms the offset is +600.
                                    setServerDiffMills(
                                        timeJson.getLong("timestamp") * 1000L - System.currentTimeMillis()
                                    )
                                    serverNtpTimeFlag = 2
                                } catch (e: Exception) {
                                    // A non-numeric timestamp sets the offset to 0 and leaves the
                                    // flag at 0.
                                    setServerDiffMills(0L)
                                    AccManager.getInstance().logDebug("=====load====ntp====field=>exception")
                                }
                                AccManager.getInstance().logDebug("=====load====ntp====serverDiffMills:${getLastUpdateTime()}")
                            } else AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                        } else AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                        // Called on every success path, including missing JSON or a missing field,
                        // so the requester gets whatever offset is current (possibly the
                        // constructor value).
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(getLastUpdateTime())
                    }

                    override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                        serverNtpTimeFlag = 0
                        AccManager.getInstance().logDebug("=====load====ntp====err=>($errCode)$err")
                        // Failure does not touch serverDiffMills, so the previous offset is passed
                        // on unchanged.
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(getLastUpdateTime())
                        return false
                    }
                })
        }
    }

    // Copies zone data into the fields the later steps read, then calls
    // startQyGameAcceleratePreStep. A game without a zone raises event 211 and a missing game
    // raises 212; neither path calls the pre-step.
    override fun loadGameZones(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit) {
        // The as cast throws if extraParam is non-null but of another type; null goes to the 212
        // branch.
        val gameZoneBean = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (gameZoneBean != null) {
            if (gameZoneBean.zone != null) {
                // A non-String tag clears zoneTag, which sends the mode to Automatic unless a
                // manual node applies.
                zoneTag =
                    if (gameZoneBean.zone!!.tag != null && gameZoneBean.zone!!.tag is String) {
                        gameZoneBean.zone!!.tag as String
                    } else {
                        null
                    }
                // Only a QyAcctNodeBean.Node counts as the manual node; anything else leaves
                // selectedNode null, so HandManual cannot be chosen.
                selectedNode =
                    if (gameZoneBean.zone!!.extra != null && gameZoneBean.zone!!.extra is QyAcctNodeBean.Node) {
                        gameZoneBean.zone!!.extra as QyAcctNodeBean.Node
                    } else {
                        null
                    }
                // Any value that is not an ArrayList gives null, and no extra package names are
                // applied later.
                extraPkgNameList = if (gameZoneBean.tag != null && gameZoneBean.tag is ArrayList<*>) {
                    gameZoneBean.tag as ArrayList<String>
                } else {
                    null
                }
                flag = if (gameZoneBean.flag != null && gameZoneBean.flag is String) {
                    gameZoneBean.flag as String
                } else {
                    null
                }
                // A missing or non-Int value becomes 0 here.
                extraValue = if (gameZoneBean.extra != null && gameZoneBean.extra is Int) {
                    gameZoneBean.extra as Int
                } else {
                    0
                }
                // Negative limits are raised to 0, for example -5 becomes 0, so the extra JSON
                // never carries a negative rate limit.
                if (extraValue!! < 0) extraValue = 0
                // Called only after all five fields are set, so the steps that follow see this
                // zone's values and not the previous run's.
                startQyGameAcceleratePreStep(gameZoneBean)
                return
            }
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                211,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                constantVariableBean.getCurFocusAccGamePkgName(),
                constantVariableBean.getCurFocusAccGameZoneFlag()
            )
        } else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                constantVariableBean.getCurFocusAccGamePkgName(),
                constantVariableBean.getCurFocusAccGameZoneFlag()
            )
        }
    }

    // Decides the acceleration mode and obtains the node for it, then continues with
    // requestCn2Node. It must run after loadGameZones and after the member password has been
    // stored.
    private fun selectAccMode(data: QyAcctGameInfo) {
        isRecommendArea = false
        // A null zone id counts as -1. For example, id 3 with a selected node gives HandManual; id
        // 0 with tag "x" gives MimicAuto; id 0 with no tag gives Automatic.
        accMode = if ((data.sdkUseGameAccZone?.id ?: -1) > 0 && selectedNode != null) {
            AccMode.HandManual
        } else {
            if (zoneTag.isNullOrBlank()) AccMode.Automatic
            else AccMode.MimicAuto
        }
        // The chosen mode is published before any node request, so listeners see it even if the
        // following steps fail.
        QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
            QyAccelerator.AccEventType.BusinessMode,
            accMode,
            constantVariableBean.getCurFocusAccGamePkgName(),
            constantVariableBean.getCurFocusAccGameZoneFlag()
        )
        if (accMode == AccMode.HandManual) {
            // The manual node is registered with a fixed -1 delay and is not speed tested; it goes
            // straight to the CN2 step.
            speedTestListener?.addNode(
                selectedNode!!.public_ip,
                selectedNode!!.udping_port,
                selectedNode!!.node_name,
                -1F
            )
            requestCn2Node(data, selectedNode!!)
        } else {
            // Automatic and MimicAuto both ask the server for candidate nodes. A null zoneTag or
            // game id is sent as the text "null" because toString is called on a nullable value.
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/client/get_support_node",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "game_id" to data.sdkUseGameAccInfo?.id.toString(),
                    "acct_area" to (data.sdkUseGameAccZone?.en_name ?: ""),
                    "node_ip" to zoneTag.toString(),
                    "acct_mode" to "teldarex",
                    "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()
                ),
                isEncrypt = false,
                listener = object : QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                        val nodeBean = JsonUtils.parseJsonObject(result)?.let {
                            if (it.has("data")) {
                                JsonUtils.fromJson(it.getString("data"), AccForeignNodeBean::class.java)
                            } else null
                        }

                        // Set before the node checks, so getSelectedNode reports the server's
                        // answer even when the list turns out to be empty.
                        isRecommendArea = (nodeBean?.is_recommend_area == 1)
                        val nodes = nodeBean?.nodes
                        if (!nodes.isNullOrEmpty()) {
                            // 推荐线路直接以zoneTag作为节点IP，跳过测速
                            if (isRecommendArea && !zoneTag.isNullOrBlank()) {
                                // A recommended area uses zoneTag as the only node, skipping both
                                // the blacklist filter and the speed test; it applies only when
                                // the server list is non-empty.
                                speedTestListener?.addNode(zoneTag, null, null, null)
                                requestCn2Node(data, QyAcctNodeBean.Node(public_ip = zoneTag))
                                return
                            }
                            // Blacklisted IPs are removed first. If that leaves nothing, event 250
                            // is raised; a null or empty server list raises 251 instead.
                            val foreignNodeDelayList = convertForeignNodes(nodes)
                            if (foreignNodeDelayList.isNotEmpty()) {
                                // Only the fastest node continues. A null result ends the chain
                                // here without an event.
                                NodeSpeedTester.instance.startSpeedTest(foreignNodeDelayList, NodeSpeedTester.PingType.UdpNeedAddNodeDelay) { fastestNode: QyAcctNodeBean.Node? ->
                                    if (fastestNode != null) requestCn2Node(data, fastestNode)
                                }
                            } else {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 250, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                            }
                        } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 251, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    }

                    override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load===node===err=>($errCode)$err")
                        // When the hint handler took the error, event 252 is not raised.
                        if (checkHttpErrorCodeHint(errCode, err)) return false
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 252, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        return false
                    }
                })
        }
    }

    // Turns server nodes into QyAcctNodeBean nodes for the speed test, keeping the server order.
    private fun convertForeignNodes(nodeListBean: List<AccForeignNodeBean.Node?>): List<QyAcctNodeBean.Node> {
        val nodeDelayList = ArrayList<QyAcctNodeBean.Node>()

        AccManager.getInstance().logDebug("=======黑名单总数据条数:${accBlackList.size}====黑名单==>accBlackList:$accBlackList")
        // 排除黑名单
        if (accBlackList.isNotEmpty()) {
            AccManager.getInstance().logDebug("=======黑名单计算节点数:${nodeListBean.size}====计算节点==>nodeList:$nodeListBean")
            for (node in nodeListBean) {
                // With a non-empty blacklist, nodes with a blank sip are dropped as well. Without
                // a blacklist, every non-null node is kept, blank sip included.
                if (!node!!.sip.isNullOrBlank() && !accBlackList.contains(node.sip)) nodeDelayList.add(node.convertNodeBeanToQyAcctNodeBean())
            }
        } else for (node in nodeListBean) {
            if (node != null) nodeDelayList.add(node.convertNodeBeanToQyAcctNodeBean())
        }
        return nodeDelayList
    }

    // Builds the CN2 server entry from the member name and the password stored by
    // requestUserPassword, then either fetches CN2 nodes or disables CN2 and goes straight to the
    // five-tuple step.
    private fun requestCn2Node(data: QyAcctGameInfo, selected: QyAcctNodeBean.Node) {
        val cn2Srv = DomainSplitFlowConfig.Cn2Info.Server(constantVariableBean.qyUserInfoBean?.member_name, constantVariableBean.qyUserInfoBean?.member_pwd)
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2 == true) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase
                }/api/client/get_game_cn2_node", QyReqRequester.RequestMode.GetByNormal, hashMapOf(
                    "game_id" to data.sdkUseGameAccInfo?.id.toString(),
                    "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType.toString(),
                    "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()
                ),
                isEncrypt = false,
                listener = object : QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                        // A new Cn2LoadCallback fills cn2Srv and decides how the chain continues.
                        Cn2LoadCallback(cn2Srv, this@GameAccStrategy, data, selected).onSuccess(result, payload, extra)
                    }

                    override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                        // An unhandled CN2 failure does not stop the start: it continues with
                        // cn2Srv as built, without CN2 addresses.
                        if (!checkHttpErrorCodeHint(errCode, err)) requestFiveTupleNode(data, selected, cn2Srv)
                        return false
                    }
                })
        } else {
            AccManager.getInstance().logDebug("=====load====cn2====off=>")
            // With CN2 switched off, both check flags are set to 0 explicitly before the config is
            // built.
            cn2Srv.cn2Check = 0
            cn2Srv.cn2DnCheck = 0
            requestFiveTupleNode(data, selected, cn2Srv)
        }
    }

    // Optionally fetches five-tuple proxy nodes for the game and zone. Every outcome except a
    // handled HTTP error goes on to requestSplitFlow.
    private fun requestFiveTupleNode(data: QyAcctGameInfo, selected: QyAcctNodeBean.Node?, cn2Srv: DomainSplitFlowConfig.Cn2Info.Server) {
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isFiveTuple == true) {
            QyReqRequester.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine}/api/common_bll/v1/get_five_tuple_node", QyReqRequester.RequestMode.GetByNormal, hashMapOf(
                "game_id" to data.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to data.sdkUseGameAccZone?.id.toString(),
                "version" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion.toString(),
                "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()
            ),
                isEncrypt = false,
                listener = object : QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                        // A response that cannot be parsed gives null, which only leaves out the
                        // haProxy section later.
                        requestSplitFlow(data, selected, cn2Srv, JsonUtils.fromJson(result, AccFiveTupleNodeBean::class.java))
                    }

                    override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load====five==tuple====err=>($errCode)$err")
                        if (checkHttpErrorCodeHint(errCode, err)) return false
                        // An unhandled failure continues without five-tuple data instead of
                        // stopping the start.
                        requestSplitFlow(data, selected, cn2Srv, null)
                        return false
                    }
                })
        } else {
            AccManager.getInstance().logDebug("=====load====five==tuple====off=>")
            requestSplitFlow(data, selected, cn2Srv, null)
        }
    }

    // Fetches the encrypted split-flow rules, builds the full divert, CN2, local DNS and optional
    // haProxy config, writes it to a file and starts the VPN. With split flow off, the VPN starts
    // without extra parameters or a DNS server.
    private fun requestSplitFlow(data: QyAcctGameInfo, selected: QyAcctNodeBean.Node?, cn2Srv: DomainSplitFlowConfig.Cn2Info.Server, nodeBean: AccFiveTupleNodeBean?) {
        // The business mode passed to the VPN is always TeldaRex, whatever accMode was chosen.
        val currBusMode: QyAccelerator.AccMode = QyAccelerator.AccMode.TeldaRex
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow == true) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase
                }/api/client/v3/get_tv_split_flow",/*请求方式GET*/
                QyReqRequester.RequestMode.GetByNormal,/*设置请求参数*/
                hashMapOf(
                    "conf_version" to "",
                    "game_id" to data.sdkUseGameAccInfo?.id.toString(),
                    "split_flow_flag" to (data.sdkUseGameAccZone?.split_flag ?: ""),
                    "conf_type" to "global",
                    "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType.toString(),
                    "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()
                ),
                isEncrypt = false,
                listener = object : QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                        val splitFlow = JsonUtils.parseJsonObject(result)
                        if (splitFlow == null) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 270, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                            return
                        }
                        // A missing or blank split_flow falls through to event 272 below.
                        if (splitFlow.has("split_flow") && !splitFlow.getString("split_flow").isNullOrBlank()) {
                            // The value is decrypted twice: first with the configured AES key and
                            // IV, then with decryptText. Only the second result is parsed as JSON,
                            // and a failure in either step ends in event 273.
                            val splitFlowEncrypt = AesCrypto.instance.decryptWithAes(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptPwd, QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptIvS, splitFlow.getString("split_flow"))
                            val splitFlowResultJson = try { AccManager.getInstance().decryptText(splitFlowEncrypt)?.let { JSONObject(it) } } catch (e: Exception) { AccManager.getInstance().logDebug("====分流Json转换异常====>:${e.message}"); null }
                            if (splitFlowResultJson == null) {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 273, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                                return
                            }

                            // 加工之后重新生成可用的分流配置JSON
                            val dnsSrv = AccManager.getInstance().getDnsServers(QyAccelerator.getInstanceOrNull()?.qyApplication, "114.114.114.114")
                            // Keys written here: divert (the decrypted rules), cn2 (from cn2Srv),
                            // local (DNS), and haProxy only when five-tuple data exists.
                            val accDomainConfigJsonObj = JSONObject()
                            accDomainConfigJsonObj.put("divert", splitFlowResultJson)
                            JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Srv))?.let { accDomainConfigJsonObj.put("cn2", JSONObject(it)) }
                            JsonUtils.toJson(DomainSplitFlowConfig.LocalInfo(DomainSplitFlowConfig.LocalInfo.Server("", dnsSrv[0], dnsSrv, 24)))?.let { accDomainConfigJsonObj.put("local", JSONObject(it)) }
                            if (nodeBean != null) {
                                JsonUtils.toJson(DomainSplitFlowConfig.HaProxy(nodeBean.node_list, nodeBean.exclusive_node_list))?.let { accDomainConfigJsonObj.put("haProxy", JSONObject(it)) }
                            }
                            val allAvgConfigJson = accDomainConfigJsonObj.toString()

                            AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>:${allAvgConfigJson.length}")
                            // 保存一份配置使用的的名单配置
                            val cnf = AccResourceFiles.instance
                            // The assembled JSON is written to the file path given by
                            // fileStoreFactory before the VPN is started.
                            cnf.writeText(File(cnf.fileStoreFactory(QyAccelerator.getInstanceOrNull()?.qyApplication)), allAvgConfigJson)

                            // 可用的分流配置
                            val serverConfig = JsonUtils.fromJson(AccManager.getInstance().decryptText(splitFlowEncrypt), DomainSplitFlowConfig::class.java)
                            // With flag "debug" and extraValue 0, this yields
                            // {"log_level":"debug","tcp_rate_limit":0,"udp_rate_limit":0}.
                            val extraParamJson = JSONObject()
                            if (!flag.isNullOrBlank()) extraParamJson.put("log_level", flag)
                            extraParamJson.put("tcp_rate_limit", extraValue)
                            extraParamJson.put("udp_rate_limit", extraValue)
                            if (!extraPkgNameList.isNullOrEmpty()) data.sdkUseGameAccInfo?.setExtraAccPkgNameList(extraPkgNameList)
                            // 使用分流配置中DNS服务地址
                            startGameAccForStartVpn(data, selected, currBusMode, null, extraParamJson.toString(), serverConfig?.ns_server, "default")
                            // Return stops the 272 event below from also firing after a successful
                            // start.
                            return
                        }
                        // Reached when the response has no usable split_flow value.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 272, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    }

                    override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load====flow====err=>($errCode)$err")
                        if (checkHttpErrorCodeHint(errCode, err)) return false
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 271, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        return false
                    }
                })
        } else {
            AccManager.getInstance().logDebug("=====load====flow====off=>")
            // Split flow switched off: the VPN starts with no extra JSON and no DNS server, and
            // cn2Srv and the five-tuple data are not used.
            startGameAccForStartVpn(data, selected, currBusMode, null, null, null, "default")
        }
    }

    // Runs two checks before the network call: SDK not initialised gives 2000, and an empty user
    // token gives 2100. Otherwise the login status result is passed to back.
    override fun loadQyUserAccExpiredDate(back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        // 检查applicationContext是否初始化
        if (QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit() != true) {
            back?.loadQyUserAccExpiredDateWithDefaults(false, 2000, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }

        // 如果userToken为空，则直接回调失败
        if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
            back?.loadQyUserAccExpiredDateWithDefaults(false, 2100, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty))
            return
        }
        requestLoginStatusByToken(QyAccelerator.getInstanceOrNull()?.qyUserToken, back)
    }

    // Intentionally empty: this strategy does not obtain a token by user name and password.
    override fun requestQyUserToken(userName: String?, pwd: Any?, block: ((Boolean, String?) -> Any?)?) {
    }

    // Only preToken is handed to the requester; userAcc and pwd are ignored, and success is
    // reported at once without waiting on any request.
    override fun updateQyUserToken(preToken: String?, userAcc: String?, pwd: String?, block: ((Boolean, String?, String?) -> Unit)?) {
        QyReqRequester.getInstance().updateQyUserToken(preToken)
        block?.invoke(true, null, null)
    }

    // First network step of the start chain. It checks the account detail for the game and zone,
    // then on permission goes through login status to the password request.
    private fun requestExpireDate(data: QyAcctGameInfo) {
        QyReqRequester.getInstance().execReqApiRequest(
            "${
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine
            }/api/common_bll/v1/${
                data.sdkUseGameAccInfo?.id
            }/tv_acct_detail", QyReqRequester.RequestMode.GetByNormal, hashMapOf(
                "zone_id" to data.sdkUseGameAccZone?.id.toString()
            ),
            isEncrypt = false,
            listener = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                    val detailJson = JsonUtils.parseJsonObject(result)
                    if (detailJson != null) {
                        // The listener's reply is read as an error text; any non-empty string
                        // raises event 227 and stops the chain.
                        val err = QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.AccEventType.AccDetailInfo, detailJson.toString(),
                            constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        if (!err.isNullOrEmpty()) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 227, err, constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        } else if (detailJson.has("game_acct_permission")) {
                            // optBoolean returns false for a missing or non-boolean value, so only
                            // a true permission continues; false raises event 220.
                            if (detailJson.optBoolean("game_acct_permission")) {
                                // The login result itself is discarded; only success matters to
                                // start requestUserPassword. A login failure goes only to
                                // checkHttpErrorCodeHint and raises no numbered event here.
                                requestLoginStatus({ code: Int, errStr: String? -> checkHttpErrorCodeHint(code, errStr) }, { _ -> requestUserPassword(data) })
                            } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 220, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 223, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_empty), constantVariableBean
                            .getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 221, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                }

                override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====expire====err=>($errCode)$err")
                    if (checkHttpErrorCodeHint(errCode, err)) return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 222, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    return false
                }
            })
    }

    // Fetches the member password encrypted with 3DES-ECB for this device, decrypts it, stores it
    // with the member name on the user info, then calls selectAccMode.
    private fun requestUserPassword(data: QyAcctGameInfo) {
        QyReqRequester.getInstance().execReqApiRequest(
            "${
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine
            }/api/common_bll/v1/members/${
                constantVariableBean.qyUserInfoBean?.uid
            }/pwd", QyReqRequester.RequestMode.GetByNormal, hashMapOf(
                "method" to "3DES-ECB",
                "device_id" to QyAccelerator.getInstanceOrNull()?.getDeviceUuid()
            ),
            isEncrypt = false,
            listener = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                    val userJson = JsonUtils.parseJsonObject(result)
                    if (userJson != null) {
                        if (userJson.has("crypto_pwd")) {
                            // 取uid的MD5前16位作为解密密钥
                            val encryptDesEdeKey = FileHashManager.getInstance().md5((constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray()).let { md5 -> if (!md5.isNullOrBlank()) { if (md5.length > 16) md5.substring(0, 16) else md5 } else "" }
                            // 解密服务端返回的密码，并去除空格与零填充
                            val userInfo = constantVariableBean.qyUserInfoBean
                            // The key is the first 16 hex characters of the MD5 of the uid, for
                            // example 16 of the 32 characters MD5 gives. A null uid is hashed as
                            // empty bytes.
                            if (null != userInfo) {
                                // crypto_pwd is hex text, upper-cased before conversion to bytes.
                                // Spaces and NUL padding are removed from the decrypted text. With
                                // a null user info the password is not stored, and the check below
                                // raises event 233.
                                userInfo.member_pwd = TripleDesCrypto.instance.decryptDesEde(encryptDesEdeKey, AccManager.getInstance().hexToBytes(userJson.getString("crypto_pwd").uppercase()))?.replace(" ", "")?.replace("\u0000", "")
                            }
                            // A blank result after decryption counts as failure (233). member_name
                            // is replaced only when the response carries it.
                            if (!constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                if (userJson.has("member_name")) constantVariableBean.qyUserInfoBean?.member_name = userJson.getString("member_name")
                                selectAccMode(data)
                            } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 233, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                        } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 230, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    } else QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 231, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                }

                override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====user====err=>($errCode)$err")
                    if (checkHttpErrorCodeHint(errCode, err)) return false
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag", 232, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail), constantVariableBean.getCurFocusAccGamePkgName(), constantVariableBean.getCurFocusAccGameZoneFlag())
                    return false
                }
            })
    }

    // Success passes the raw response text to back with no parsing; failure passes the HTTP code
    // and message.
    private fun requestLoginStatusByToken(encryptedToken: String?, back: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        QyReqRequester.getInstance().execReqApiRequest("${
                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine
            }/api/common_bll/v2/member/login_status", QyReqRequester.RequestMode.GetByNormal,
            isEncrypt = false,
            listener = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                    back?.loadQyUserAccExpiredDateWithDefaults(true, null, result)
                }

                override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                    back?.loadQyUserAccExpiredDateWithDefaults(false, errCode, err)
                    return false
                }
            })
    }

    // Success with a response that does not parse into QyUserInfoEntity calls neither block, so
    // the chain stops silently.
    private fun requestLoginStatus(block: (Int, String?) -> Unit, block2: (QyUserInfoBean.QyUserInfoEntity) -> Unit) {
        QyReqRequester.getInstance().execReqApiRequest(
                "${
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine
                }/api/common_bll/v2/member/login_status", QyReqRequester.RequestMode.GetByNormal,
            isEncrypt = false,
            listener = object : QyReqRequesterAllCallback {
                override fun onSuccess(result: String?, payload: Any?, extra: Any?) {
                    val userInfo = JsonUtils.fromJson(result, QyUserInfoBean.QyUserInfoEntity::class.java)
                    if (userInfo != null) block2(userInfo)
                }

                override fun onFailure(err: String?, errCode: Int, extra: Any?): Boolean {
                    block(errCode, err)
                    return false
                }
            })
    }

    // Handles the CN2 node response for requestCn2Node. It copies the address and port lists into
    // server, chooses the upload and download CN2 addresses by speed test or at random, and
    // reports them to the speed test listener. It then hands off to callRequestFiveTuple,
    // Cn2CheckCallback or Cn2DownloadCallback.
    class Cn2LoadCallback(
        private val server: DomainSplitFlowConfig.Cn2Info.Server,
        private val outer: GameAccStrategy,
        private val info: QyAcctGameInfo,
        private val node: QyAcctNodeBean.Node
    ): QyReqRequesterAllCallback {
        override fun onFailure(message: String?, httpCode: Int, userData: Any?): Boolean {
            AccManager.getInstance().logDebug("=====load====cn2====err=>($httpCode)$message")

            // A handled HTTP error returns without event 261 and without continuing the chain.
            if (outer.checkHttpErrorCodeHint.invoke(httpCode, message)) {
                return false
            }

            // 请求cn2节点失败
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                261,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                outer.constantBean.strategyKey(),
                outer.constantBean.strategyValue(),
            )
            return false
        }

        override fun onSuccess(result: String?, userData: Any?, extra: Any?) {
            val bean: AccCn2NodeInfoBean? = JsonUtils.fromJson(result, AccCn2NodeInfoBean::class.java)
            // A missing cn2_config raises event 260, and the chain stops there.
            if(bean?.cn2_config != null) {
                bean.cn2_config.cn2_load_ip?.let {
                    server.cn2Addrs = it
                }
                bean.cn2_config.cn2_down_ip?.let {
                    server.cn2DownloadAddrs = it
                }
                bean.cn2_config.cn2_bgp_ip?.let {
                    server.bgpAddrs = it
                }
                // Only the tun2socks entry sets portList; if several match, the last one wins.
                bean.cn2_config.proxy_port_list?.let { proxyPortList ->
                    for (proxyPortBean in proxyPortList) {
                        if ("tun2socks" == proxyPortBean?.proxy_name) {
                            server.portList = proxyPortBean.port
                        }
                    }
                }

                // 开启cn2测速时，先测速选择cn2节点
                QyAccelerator.getInstanceOrNull()
                    ?.qyAccConfig
                    ?.let { config ->
                        if (true == config.isSpeedCn2) {
                            // With CN2 speed testing on, the first test result sets cn2Check and
                            // the upload address. A second test with the true flag then takes over
                            // through Cn2DownloadCallback, and the return skips the random pick
                            // and the direct callRequestFiveTuple below.
                            NodeSpeedTester.getInstance().testCn2Nodes(bean.cn2_config.convertToUnifiedTrafficCn2Config(), false, 0, { errCode, msg ->
                                outer.checkHttpErrorCodeHint.invoke(errCode, msg)
                            }) { isSuccess, cn2Ip, speedVal ->
                                AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
                                // cn2Check is 1 only for a successful test; the speed value is
                                // reported in either case.
                                server.cn2Check = when {
                                    isSuccess -> 1
                                    else -> 0
                                }

                                // The upload address is replaced only when the test succeeded and
                                // returned an IP; otherwise server_addr keeps its earlier value.
                                if(isSuccess && !cn2Ip.isNullOrEmpty()) {
                                    server.server_addr = cn2Ip
                                    outer.speedTestListener?.reportCn2Address(cn2Ip)
                                }
                                outer.speedTestListener?.reportCn2Status(server.cn2Check, speedVal.toFloat())

                                // Started from inside the first test's result, so the two tests
                                // never run at the same time.
                                NodeSpeedTester.getInstance().testCn2Nodes(bean.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
                                    Cn2CheckCallback(outer),
                                    Cn2DownloadCallback(server, outer, speedVal, info, node)
                                )
                            }
                            return
                        }
                    }

                //随机cn2 ip
                if (!bean.cn2_config.cn2_load_ip.isNullOrEmpty()) {
                    val random = Random()
                    val index = random.nextInt(bean.cn2_config.cn2_load_ip.size)
                    if (index in 0 until bean.cn2_config.cn2_load_ip.size) {
                        server.cn2Check = 1
                        val address = bean.cn2_config.cn2_load_ip[index]
                        // A null entry still sets cn2Check and reports status 1, but leaves
                        // server_addr unset.
                        if (address != null) {
                            server.server_addr = address
                            outer.speedTestListener?.reportCn2Address(address)
                        }
                        outer.speedTestListener?.reportCn2Status(1)
                    }
                }
                // The download address is chosen the same way, setting cn2DnCheck and
                // download_server_addr independently of the upload choice.
                if (!bean.cn2_config.cn2_down_ip.isNullOrEmpty()) {
                    val random = Random()
                    val index = random.nextInt(bean.cn2_config.cn2_down_ip.size)
                    if (index in 0 until bean.cn2_config.cn2_down_ip.size) {
                        server.cn2DnCheck = 1
                        val address = bean.cn2_config.cn2_down_ip[index]
                        if (address != null) {
                            server.download_server_addr = address
                            outer.speedTestListener?.reportCn2Address(downloadAddress = address)
                        }
                        outer.speedTestListener?.reportCn2Status(cn2DnCheck = 1)
                    }
                }

                // Reached after the random pick. If both lists were empty, the check flags keep
                // whatever values server already had.
                callRequestFiveTuple(outer, info, node, server)
            }else{
                // 未获取到cn2节点
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    260,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                    outer.constantBean.strategyKey(),
                    outer.constantBean.strategyValue(),
                )
            }
        }
    }
}
