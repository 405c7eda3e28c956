/*
 * Runs the start-up chain that accelerates the focused game. Each step is an asynchronous
 * QyReqRequester GET whose success callback calls the next step, in this order: setFocusGame,
 * loadGameAccExpire, loadMemberPassword, loadUserLocation, loadAssignedNodes, startCn2Acc,
 * startFiveTupleAcc, loadSplitFlowAndStart, and finally the injected startGameAccForStartVpn
 * lambda. When a step fails, checkHttpErrorCodeHint is asked first; if it declines, most steps end
 * the chain by sending a numeric code through notifyOnVpnEventCallBack, while the CN2 and
 * five-tuple steps continue without their data. The steps share state: constantVariableBean holds
 * the user info and the focused package and zone, onLoadGameZones fills tlsSniList and the debug
 * IP, isAccelerating sets the geoIp database flag and path, and a persisted node result record is
 * written by notifyNodeSpeedResult and read by chooseNodeFromList. The class also keeps a
 * server-time offset and loads the account expiry date.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeBean
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import app.log.FileHashManager
import acct.AcctEventListener
import res.ResourceIds
import app.log.AccManager
import util.DelayHelper
import app.log.FileHashManager
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import org.json.JSONObject

/**
 * The constructor arguments go to the superclass and are also copied into private properties by
 * init, so this class and QyUnifiedProcessStrategy hold the same listener, error-hint check and
 * start lambda.
 */
class AccProcessStrategy(serverDiffMills: Long, constantVariableBean: QyAccProcessStrategy.ConstantVariableBean, accStateListener: AcctEventListener?, checkHttpErrorCodeHint: (Int, String?) -> Boolean, startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, Boolean, String?, String?, Boolean, DomainSplitFlowConfig.NsServer?, String?, ArrayList<String>?, Int?) -> Unit) : QyUnifiedProcessStrategy(constantVariableBean, accStateListener, checkHttpErrorCodeHint, startGameAccForStartVpn), QyAccProcessStrategy {
    /**
     * VIP type reported by loadAccExpiredDate when no unexpired PC or mobile account is found, or
     * when the caller marks the user as a point member.
     */
    private val normalUserType: String = "NORMAL_USER"

    /**
     * Offset in milliseconds, server time minus local time. It is written by cancelNodeTest from
     * the NTP response, returned by getLastUpdateTime and pushed into QyReqRequester.
     */
    private var serverDiffMills: Long
    /**
     * In loadAccExpiredDate an unexpired account of this type always wins over a mobile account,
     * whatever their order in the list.
     */
    private val pcUserType: String = "PC_USER"

    /**
     * Shared with the superclass. It carries the user info that later steps fill in (member_name,
     * member_pwd, login_credential) and the package and zone flag attached to every event
     * callback.
     */
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean

    /**
     * Every notifyAccState call here is null-safe, so a null listener only silences progress and
     * node notifications; the request chain still runs.
     */
    private val accStateListener: AcctEventListener?

    private val checkHttpErrorCodeHint: (Int, String?) -> Boolean

    /**
     * Final step of the chain. The arguments are passed in this order: game info, primary node, a
     * second node (always null here), compulsory-VPN flag, game area, zone params, a literal
     * false, ns server, split flag, TLS SNI list, and a trailing Int (always null here).
     */
    private val startGameAccForStartVpn: (QyAcctGameInfo, QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, Boolean, String?, String?, Boolean, DomainSplitFlowConfig.NsServer?, String?, ArrayList<String>?, Int?) -> Unit

    /**
     * Taken by loadAccExpiredDate only while no PC account has been chosen yet.
     */
    private val mobileUserType: String = "MOBILE_USER"

    private val mobileTimingType: String = "MOBILE_TIMING"
    /**
     * Filled by onLoadGameZones from the game's extend field. It is passed unchanged to the start
     * lambda on both branches of loadSplitFlowAndStart, so it must be set before the chain reaches
     * that step.
     */
    private var tlsSniList: ArrayList<String>? = null

    /**
     * Copies the constructor parameters into the properties, since the parameters are not declared
     * as val or var.
     */
    init {
        this.serverDiffMills = serverDiffMills
        this.constantVariableBean = constantVariableBean
        this.accStateListener = accStateListener
        this.checkHttpErrorCodeHint = checkHttpErrorCodeHint
        this.startGameAccForStartVpn = startGameAccForStartVpn
    }

    /**
     * Called by cancelNodeTest; a value of 0 means no offset is applied.
     */
    fun setServerDiffMills(value: Long) {
        this.serverDiffMills = value
    }

    /**
     * Appends a timestamped success or failure entry for the host to the persisted node result
     * record, and updates the separate success record. A null or blank host is ignored, and any
     * exception is only printed, so the caller never sees a failure.
     */
    override fun notifyNodeSpeedResult(nodeType: Int?, finishedResult: Int?, host: String?, isSuccess: Boolean) {
        try {
            if (!(host.isNullOrBlank())) {
                val recordCompanionObj: QyAccDomesticNodeResultRecord.Companion = QyAccDomesticNodeResultRecord.Companion
                // No saved record gives null, so a fresh empty record is started.
                var record: QyAccDomesticNodeResultRecord? = recordCompanionObj.readAccNodeResultRecord()
                if (record == null) {
                    record = QyAccDomesticNodeResultRecord()
                }
                // results older than one day are discarded
                if (System.currentTimeMillis() - record.recordTimestamp > 86400000L) {
                    recordCompanionObj.deleteAccNodeResultRecord()
                    record = QyAccDomesticNodeResultRecord()
                }
                // A host with no history gives null. An empty list is also replaced by a new one,
                // so the add below always works on a mutable list.
                var nodeResultList = record.recordHashMap.get(host) as MutableList<QyAccDomesticNodeResultRecord.AccNodeResultBean>?
                if (nodeResultList.isNullOrEmpty()) {
                    // The list is created here for the first result of this host and stored back
                    // by the put below.
                    nodeResultList = ArrayList()
                }
                nodeResultList.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isSuccess))
                // The list is put back under the host key, so a list created above becomes part of
                // the record before it is saved.
                record.recordHashMap.put(host, nodeResultList)
                // The whole record is saved again on each call, keeping its original
                // recordTimestamp, so the one-day expiry counts from when the record was first
                // created and not from the latest result.
                recordCompanionObj.saveAccNodeResultRecord(record)
                // A success appends this host to the success record, which loadAssignedNodes later
                // sends as node_ip for the game and zone. A failure calls checkDelAccSuccessInfo
                // with the same node type and result.
                if (isSuccess) {
                    QyAccDomesticNodeSuccessRecord.Companion.appendAccSuccessInfo(nodeType, finishedResult, host)
                } else {
                    QyAccDomesticNodeSuccessRecord.Companion.checkDelAccSuccessInfo(nodeType, finishedResult)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fetches the five-tuple node list when the config enables it, then always proceeds to
     * loadSplitFlowAndStart with the parsed bean, or with null when the feature is off or the
     * request failed. The cn2Server built by startCn2Acc is passed through unchanged.
     */
    fun startFiveTupleAcc(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject, compulsoryVpnAcc: Boolean, nodeIp: String, nodePort: Int, nodeMode: String, cn2Server: DomainSplitFlowConfig.Cn2Info.Server) {
        // The comparison with true treats a missing accelerator instance or config as feature off.
        if (true == QyAccelerator.Companion.getInstanceOrNull()?.qyAccConfig?.isFiveTuple) {
            accStateListener?.notifyAccState(224)
            QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/mobile/get_five_tuple_node", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("game_id", "${qyAcctGameInfo.sdkUseGameAccInfo?.id}"), Pair("zone_id", "${getCurGameUseZoneId(qyAcctGameInfo)}")), callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                    accStateListener?.notifyAccState(225)
                    // A bean given here makes loadSplitFlowAndStart add a haProxy section built
                    // from its node_list and exclusive_node_list; a null bean leaves that section
                    // out.
                    loadSplitFlowAndStart(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server, JsonUtils.fromJson(data, AccFiveTupleNodeBean::class.java))
                }

                override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====five==tuple====err=>(${errCode})${errMsg}")
                    // When the hint check takes the error, the chain stops here and no VPN start
                    // happens. Any other error still continues, only without five-tuple data.
                    if (checkHttpErrorCodeHint(errCode, errMsg)) {
                        return false
                    }
                    loadSplitFlowAndStart(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server, null)
                    return false
                }
            }, errNotifyHate = false)
        } else {
            AccManager.getInstance().logDebug("=====load====five==tuple====off=>")
            loadSplitFlowAndStart(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server, null)
        }
    }

    /**
     * Sends the supported node modes, the game, the zone and the last successful node IP to the
     * assign-node API, then picks one node and hands it to startCn2Acc. The compulsoryVpnAcc flag
     * from loadUserLocation is carried along untouched.
     */
    fun loadAssignedNodes(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject, compulsoryVpnAcc: Boolean) {
        var curAccNodeMode = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.domesticSupportNodeModeStr
        try {
            // jsonObj is the game_acct_detail object passed down from loadGameAccExpire. Its mode
            // list, when present and usable, replaces the config's default mode string.
            val nodeModeArr = if (jsonObj.has("game_zone_support_mode")) jsonObj.getJSONArray("game_zone_support_mode") else null
            if (nodeModeArr != null && nodeModeArr.length() > 0) {
                val nodeModeStrBuilder = StringBuilder()
                for (i in 0 until nodeModeArr.length()) {
                    // An element that is not a JSON object throws here. The catch below then keeps
                    // the config default, because the assignment of the joined string has not run
                    // yet.
                    val nodeModeJsonObj = nodeModeArr.opt(i) as JSONObject?
                    if (nodeModeJsonObj != null && nodeModeJsonObj.has("mode_name")) {
                        nodeModeStrBuilder.append(nodeModeJsonObj.getString("mode_name")).append(",")
                    }
                }
                // The builder is non-blank only if at least one mode_name was appended. For
                // example, modes udp and tcp build "udp,tcp," and the substring drops the trailing
                // comma to give "udp,tcp".
                if (!nodeModeStrBuilder.isBlank()) {
                    curAccNodeMode = nodeModeStrBuilder.toString().substring(0, nodeModeStrBuilder.toString().length - 1)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        accStateListener?.notifyAccState(221)
        // The node_ip parameter comes from QyAccDomesticNodeSuccessRecord, which
        // notifyNodeSpeedResult fills when a node succeeds for this game and zone.
        QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/get_mobile_assign_node", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("app_type", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType.toString()), Pair("game_id", "${qyAcctGameInfo.sdkUseGameAccInfo?.id}"), Pair("zone_id", "${getCurGameUseZoneId(qyAcctGameInfo)}"), Pair("acct_mode", curAccNodeMode), Pair("node_ip", QyAccDomesticNodeSuccessRecord.Companion.checkGetAccSuccessInfo(qyAcctGameInfo.sdkUseGameAccInfo?.id, getCurGameUseZoneId(qyAcctGameInfo)))), callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                val domesticNodeBean = JsonUtils.fromJson(data, AccDomesticNodeBean::class.java)
                if (null != domesticNodeBean) {
                    if (!domesticNodeBean.nodes.isNullOrEmpty()) {
                        var exclusiveUseNode: AccDomesticNodeBean.Node? = null
                        // Finds the first node whose node_source is "exclusive"; later nodes with
                        // the same source are ignored.
                        for (node in domesticNodeBean.nodes!!) {
                            if ("exclusive" == node?.node_source) {
                                exclusiveUseNode = node
                                break
                            }
                        }
                        // The exclusive node is used only when isUseExclusiveNode is exactly true
                        // and the node has both a sip and a udping_port. Otherwise every node, the
                        // exclusive one included, goes through chooseNodeFromList.
                        if (true == isUseExclusiveNode && !exclusiveUseNode?.sip.isNullOrBlank() && null != exclusiveUseNode?.udping_port) {
                            AccManager.getInstance().logDebug("======使用独享节点==>nodeIp:${exclusiveUseNode?.sip},nodePort:${exclusiveUseNode?.udping_port},nodeMode:${exclusiveUseNode?.support_protocol}")
                            accStateListener?.notifyNodeMode(exclusiveUseNode?.support_protocol)
                            // No delay test runs for the exclusive node, so a fixed 9999.0f is
                            // reported as its ping value.
                            accStateListener?.notifyNodeInfo(exclusiveUseNode!!.sip, exclusiveUseNode.udping_port, exclusiveUseNode.name, 9999.0f)
                            startCn2Acc(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, exclusiveUseNode!!.sip!!, exclusiveUseNode.udping_port!!, exclusiveUseNode.support_protocol ?: "")
                        } else {
                            // The chooser may filter out banned nodes and run a delay test before
                            // it calls back, so startCn2Acc runs from within that callback.
                            chooseNodeFromList(domesticNodeBean.convertNodesToQyAcctNodeList()) { checkSuccess, foundNodeName, nodeIp, nodePort, nodeMode, nodePingVal ->
                                if (checkSuccess) {
                                    // Null node fields are replaced with "" or 0 before
                                    // continuing, so a success callback always reaches
                                    // startCn2Acc.
                                    startCn2Acc(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp ?: "", nodePort ?: 0, nodeMode ?: "")
                                } else {
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 252, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                                }
                            }
                        }
                    } else {
                        // Code 250 means the body parsed but had no nodes; 251 means the body
                        // could not be parsed; 252 covers both a failed choice and a failed
                        // request.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 250, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } else {
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 251, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====node====err=>(${errCode})${errMsg}")
                if (checkHttpErrorCodeHint(errCode, errMsg)) {
                    return false
                }
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 252, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                return false
            }
        }, errNotifyHate = false)
    }

    /**
     * Fetches the member's encrypted password for the uid and decrypts it. It stores member_pwd
     * and member_name in the user info, then continues with loadUserLocation; startCn2Acc later
     * reads both fields.
     */
    fun loadMemberPassword(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject) {
        accStateListener?.notifyAccState(213)
        // A null uid is inserted into the path as the text "null".
        QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/members/${constantVariableBean.qyUserInfoBean?.uid}/pwd", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("method", "3DES-ECB")), callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                val usernameJsonObj = JsonUtils.parseJsonObject(data)
                if (null != usernameJsonObj) {
                    if (usernameJsonObj.has("crypto_pwd")) {
                        val hashHelper = FileHashManager.getInstance()
                        var cryptoPwdKey = ""
                        // The hash input is the uid's bytes, or an empty array when the user info
                        // or uid is missing.
                        val uidHash = hashHelper.toHashString((constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray())
                        // the decrypt key is the first 16 chars of the uid hash
                        if (!uidHash.isNullOrBlank()) {
                            cryptoPwdKey = if (uidHash.length > 16) uidHash.substring(0, 16) else uidHash
                        }
                        // The hex text is uppercased and converted to bytes, then decrypted with
                        // the 16-character key. All spaces and NUL characters are stripped from
                        // the result, so a password that really contains spaces loses them. A null
                        // decrypt result leaves member_pwd null.
                        constantVariableBean.qyUserInfoBean?.member_pwd = TripleDesCrypto.instance.decryptDesEde(cryptoPwdKey, AccManager.getInstance().hexToBytes(usernameJsonObj.getString("crypto_pwd").uppercase(Locale.ROOT)))?.replace(" ", "")?.replace("\u0000", "")
                        // A blank result reports 233. A missing crypto_pwd field reports 230, an
                        // unparseable body 231, and a failed request 232.
                        if (!constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                            if (usernameJsonObj.has("member_name")) {
                                constantVariableBean.qyUserInfoBean?.member_name = usernameJsonObj.getString("member_name")
                            }
                            // The same jsonObj (the game_acct_detail object) is passed on, so the
                            // later steps can read its mode list, exconfig and package list.
                            loadUserLocation(qyAcctGameInfo, jsonObj)
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 233, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 230, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } else {
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 231, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====user====err=>(${errCode})${errMsg}")
                if (checkHttpErrorCodeHint(errCode, errMsg)) {
                    return false
                }
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 232, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                return false
            }
        }, errNotifyHate = false)
    }

    /**
     * Asks the server for the user's network location, forwards the whole JSON to the host as a
     * NetOperator extra-info event, and derives the compulsory-VPN flag passed to
     * loadAssignedNodes.
     */
    fun loadUserLocation(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject) {
        accStateListener?.notifyAccState(212)
        QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/mobile/get_user_location", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("version", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion.toString()), Pair("client_type", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType.toString()), Pair("app_type", "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}")), callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                val locationJsonObj = JsonUtils.parseJsonObject(data)
                if (null != locationJsonObj) {
                    QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(cbTag = "QyAccProcessStrategyCallExtraTag", infoType =
                    QyAccelerator.AccEventType.NetOperator
                    , cbInfo = "${locationJsonObj}", appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    // A missing operator field gives "", which falls into the else branch below.
                    val explicitOperator = if (locationJsonObj.has("operator")) locationJsonObj.getString("operator") else ""
                    // Each of the three listed operator names gives false; any other value,
                    // including "", gives true. For example, an operator field that is absent
                    // yields true.
                    val tryNode = when (explicitOperator) {
                        null -> true
                        "移动" -> false
                        "电信" -> false
                        "联通" -> false
                        else -> true
                    }
                    // The flag travels to loadSplitFlowAndStart as compulsoryVpnAcc. There it is
                    // used only when jsonObj carries an exconfig object whose compulsory_vpn is
                    // not true; otherwise the final flag is false or is forced true.
                    loadAssignedNodes(qyAcctGameInfo, jsonObj, tryNode)
                } else {
                    // Code 239 means the body could not be parsed; 238 means the request failed.
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 239, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_broad_band_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====location====err=>(${errCode})${errMsg}")
                if (checkHttpErrorCodeHint(errCode, errMsg)) {
                    return false
                }
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 238, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_broad_band_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                return false
            }
        }, errNotifyHate = false)
    }

    /**
     * First network step of the chain. It loads the game's account detail for the zone, and the
     * host may veto through the extra-info event. Then it checks game_acct_permission, syncs the
     * login credential, stores the split flag and continues with loadMemberPassword.
     */
    fun loadGameAccExpire(qyAcctGameInfo: QyAcctGameInfo) {
        accStateListener?.notifyAccState(211)
        QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/game/app_game_list/${qyAcctGameInfo.sdkUseGameAccInfo?.id}/acct_detail", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("zone_id", "${getCurGameUseZoneId(qyAcctGameInfo)}"), Pair("need_adv", "1"), Pair("need_acct_assist", "1")), callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                val gameExpireJsonObj = JsonUtils.parseJsonObject(data)
                if (null != gameExpireJsonObj) {
                    // The full response goes to the host. Any non-empty string it returns is
                    // reported with code 227 and stops the chain, so the host can block
                    // acceleration.
                    val extraInfoHint = QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag", QyAccelerator.AccEventType.AccDetailInfo, "${gameExpireJsonObj}", constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
                    if (extraInfoHint.isNullOrEmpty()) {
                        if (gameExpireJsonObj.has("game_acct_detail")) {
                            val expireDetailJsonObj = gameExpireJsonObj.getJSONObject("game_acct_detail")
                            if (null != expireDetailJsonObj) {
                                if (expireDetailJsonObj.has("game_acct_permission")) {
                                    // optString turns a numeric 1 into "1", so a string or a
                                    // number both pass; a missing value gives "", which reports
                                    // 220.
                                    if ("1" == expireDetailJsonObj.optString("game_acct_permission")) {
                                        if (null != constantVariableBean.qyUserInfoBean) {
                                            // The credential is overwritten with the accelerator's
                                            // current token before the permission notification, so
                                            // listeners see the token that later requests use.
                                            constantVariableBean.qyUserInfoBean!!.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
                                            accStateListener?.notifyAccPermission(constantVariableBean.qyUserInfoBean)
                                            // Stored on the zone so that loadSplitFlowAndStart can
                                            // send it as split_flow_flag. A missing field stores
                                            // "".
                                            qyAcctGameInfo.sdkUseGameAccZone?.split_flag = expireDetailJsonObj.optString("split_flow_flag")
                                            // From here on, jsonObj means the game_acct_detail
                                            // object and not the whole response.
                                            loadMemberPassword(qyAcctGameInfo, expireDetailJsonObj)
                                        } else {
                                            // Code 226 means permission was granted but no user
                                            // info is set; it is normally filled by
                                            // onLoadGameZones from the game's extra field.
                                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 226, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_user_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                                        }
                                    } else {
                                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 220, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                                    }
                                } else {
                                    // Code 223 means the detail object lacks game_acct_permission,
                                    // 225 that the response lacks game_acct_detail, 221 that the
                                    // body could not be parsed, and 222 that the request failed.
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 223, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                                }
                            } else {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 224, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_power_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                            }
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 225, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_detail_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                        }
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 227, cbInfo = extraInfoHint, appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    }
                } else {
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 221, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                }
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====expire====err=>(${errCode})${errMsg}")
                if (checkHttpErrorCodeHint(errCode, errMsg)) {
                    return false
                }
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 222, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                return false
            }
        }, errNotifyHate = false)
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    override fun getAccStateListener(): AcctEventListener? {
        return accStateListener
    }

    /**
     * Reports the geoIp flag and path that isAccelerating last set, then starts the chain.
     * isAccelerating must therefore run first for the report to reflect the cache.
     */
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        getAccStateListener()?.notifyGeoInfo(getUseGeoIpDbFileFlag(), getUseGeoIpDbFilePath())
        loadGameAccExpire(qyAccGameInfo)
    }

    /**
     * Unpacks the game's extraParam into strategy state before the zones callback runs. flag
     * becomes hot update, tag becomes the debug test IP that overrides the chosen node IP at
     * start, extend becomes tlsSniList, and extra becomes the user info.
     */
    override fun onLoadGameZones(qyAccGameInfo: QyAcctGameInfo, onLoadZones: ((game: QyGameInfoBean.Game?) -> Unit)) {
        if (null != qyAccGameInfo.extraParam) {
            if (null != (qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.zone) {
                // Hot update is on only when flag is a Boolean true; any other type counts as off.
                setHotUpdateOpened((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.flag is Boolean && (qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.flag as Boolean)
                setDebugTestAccIpStr(if ((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.tag is String) (qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.tag as String else null)
                tlsSniList = if ((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.extend is ArrayList<*>) (qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.extend as ArrayList<String> else null
                // The user info is replaced only when extra has the expected type; otherwise the
                // previous user info stays.
                if ((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.extra is QyUserInfoBean.QyUserInfoEntity) {
                    constantVariableBean.setQyUserInfoBean((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)?.extra as QyUserInfoBean.QyUserInfoEntity)
                    // The credential is synced one way or the other: a blank one is taken from the
                    // accelerator token, and a present one is pushed to the accelerator as its
                    // token, with a result callback that does nothing.
                    if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                        constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
                    } else {
                        QyAccelerator.getInstanceOrNull()?.setQyUserToken(token = constantVariableBean.qyUserInfoBean?.login_credential) { _, _, _ -> }
                    }
                }
                // Credential and token values are logged only as "empty" or "***".
                AccManager.getInstance().logDebug("======execGameAcceleratePreStep==>isHotUpdateOpened:${isHotUpdateOpened()}==>debugTestAccIpStr:${getDebugTestAccIpStr()}==>tlsSniList:${tlsSniList}==>loginCredential:${if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) "empty" else "***"}==>qyUserToken:${if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) "empty" else "***"}")
                onLoadZones((qyAccGameInfo.extraParam as QyGameInfoBean.Game?)!!)
            } else {
                // Code 211 means extraParam has no zone; 212 means extraParam itself is null. In
                // both cases onLoadZones is not called.
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 211, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
            }
        } else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 212, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
        }
    }

    /**
     * Returns the stored server-minus-local offset in milliseconds, not a timestamp.
     */
    override fun getLastUpdateTime(): Long {
        return serverDiffMills
    }

    /**
     * Fetches the server's NTP time at most once at a time and stops after one successful load. It
     * stores the offset and hands it to QyReqRequester whether or not the fetch succeeds.
     */
    override fun cancelNodeTest() {
        // 1: loading, 2: loaded, 0: idle
        if (1 != getServerNtpTimeFlag() && 2 != getServerNtpTimeFlag()) {
            // Set before the request so that a second call during loading does nothing.
            setServerNtpTimeFlag(1)
            QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time", QyReqRequester.RequestMode.GetByNormal, callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                    val timeStampJsonObj = JsonUtils.parseJsonObject(data)
                    // Reset first so that only a successful parse below leaves the flag at 2; any
                    // other outcome allows a later call to retry.
                    setServerNtpTimeFlag(0)
                    if (null != timeStampJsonObj) {
                        if (timeStampJsonObj.has("timestamp")) {
                            try {
                                // The timestamp is in seconds. For example, timestamp 100 gives
                                // 100000 ms; with a local time of 99000 ms the offset is 1000.
                                setServerDiffMills(timeStampJsonObj.getLong("timestamp") * 1000 - System.currentTimeMillis())
                                setServerNtpTimeFlag(2)
                            } catch (e: Exception) {
                                // A timestamp that cannot be read as a long resets the offset to 0
                                // and leaves the flag at 0.
                                setServerDiffMills(0)
                                AccManager.getInstance().logDebug("=====load====ntp====field=>exception")
                            }
                            AccManager.getInstance().logDebug("=====load====ntp====serverDiffMills:${getLastUpdateTime()}")
                        } else {
                            AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                        }
                    } else {
                        AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                    }
                    // Runs on every success path, so a missing field or unparseable body still
                    // pushes the previous offset.
                    QyReqRequester.Companion.getInstance().setServerLocalTimeDiffVal(getLastUpdateTime())
                }

                override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                    setServerNtpTimeFlag(0)
                    AccManager.getInstance().logDebug("=====load====ntp====err=>(${errCode})${errMsg}")
                    // A failed request also pushes the existing offset, so QyReqRequester always
                    // receives a value after the attempt.
                    QyReqRequester.Companion.getInstance().setServerLocalTimeDiffVal(getLastUpdateTime())
                    return false
                }
            }, errNotifyHate = false)
        }
    }

    /**
     * Only tag -1 gives a value, the app's version code; null and every other tag give null.
     */
    override fun getSelectedNode(tag: Int?): Any? {
        if (null != tag) {
            if (-1 == tag) {
                return AccManager.getInstance().getAppVersionCode(QyAccelerator.getInstanceOrNull()?.qyApplication)
            }
        }
        return null
    }

    override fun notifyVpnEvent(cbTag: String?, cbResult: String?, cbCode: Int, cbInfo: String?, bizManager: Any?) {
    }

    /**
     * Passes the credential to QyReqRequester and reports success at once. No request is made, so
     * the callback never reports failure.
     */
    override fun updateQyUserToken(loginCredential: String?, sdkPartnerId: String?, sdkSecret: String?, onUpdateTokenCallback: ((success: Boolean, msg: String?, code: String?) -> Unit)?) {
        QyReqRequester.Companion.getInstance().updateQyUserToken(loginCredential)
        onUpdateTokenCallback?.invoke(true, null, null)
    }

    override fun requestQyUserToken(sdkUserId: String?, sdkUserNick: Any?, onRequestTokenCallback: ((success: Boolean, msg: String?) -> Any?)?) {
    }

    /**
     * Checks SDK initialisation and the token, then delegates to loadAccExpiredDate with a null
     * jsonObj, so the point-member override there never applies on this path.
     */
    override fun loadQyUserAccExpiredDate(onLoadQyUserAccExpiredDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        // The double negation is true only when checkApplicationContextIsInit() returns true; a
        // missing accelerator instance counts as not initialised and reports 2000.
        if (!(QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit() != true)) {
            if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                // Code 2100 is reported without any request when the stored token is blank.
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateWithDefaults(request = false, cbErrCode = 2100, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty))
            } else {
                loadAccExpiredDate(QyAccelerator.getInstanceOrNull()?.qyUserToken, null, onLoadQyUserAccExpiredDateCallBack)
            }
        } else {
            onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateWithDefaults(request = false, cbErrCode = 2000, cbInfo = "The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * Reads the member's accounts from the login-status API and works out the expiry time and the
     * time left, in milliseconds. Only unexpired PC or mobile accounts count, and the
     * Login-Credential header is sent only when a non-blank credential is given.
     */
    fun loadAccExpiredDate(loginCredential: String?, jsonObj: JSONObject?, onLoadQyUserAccExpiredDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/login_status", QyReqRequester.RequestMode.GetByNormal, headers = if (loginCredential.isNullOrBlank()) null else mapOf(Pair("Login-Credential", loginCredential)), callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                val userInfoBean = JsonUtils.fromJson(data, AccDomesticUserBean::class.java)
                val accountList = userInfoBean?.member?.accounts
                if (!accountList.isNullOrEmpty()) {
                    var curUserVipType = normalUserType
                    // Server time is preferred: server_at in seconds times 1000. Without it, the
                    // accelerator's synced time is used, or 0 if the instance is missing.
                    val sysCurDateMills: Long = if (null != userInfoBean!!.server_at) userInfoBean.server_at!! * 1000 else QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L
                    var accExpireMills: Long = -1
                    var userCanAccMills: Long = -1
                    userInfoBean.member?.accounts!!.forEach { member ->
                        if (null != member?.amount) {
                            // Accounts with a null amount are skipped. The amount is an expiry in
                            // seconds, and an amount equal to the current time still counts as
                            // unexpired.
                            val accountExpireMills = member.amount!!.toLong() * 1000
                            // Later unexpired PC accounts overwrite earlier ones. A mobile account
                            // is taken only while no PC account has been chosen. For example, with
                            // server_at 1000, a MOBILE amount of 2000 is taken first (2000000 ms
                            // left 1000000), then a PC amount of 1500 replaces it, giving PC with
                            // 500000 ms left.
                            if (pcUserType == member.account_type) {
                                if (accountExpireMills >= sysCurDateMills) {
                                    accExpireMills = accountExpireMills
                                    userCanAccMills = accountExpireMills - sysCurDateMills
                                    curUserVipType = pcUserType
                                }
                            } else if (mobileUserType == member.account_type) {
                                if (accountExpireMills >= sysCurDateMills && pcUserType != curUserVipType) {
                                    accExpireMills = accountExpireMills
                                    userCanAccMills = accountExpireMills - sysCurDateMills
                                    curUserVipType = mobileUserType
                                }
                            }
                        }
                    }
                    // POINT_MEMBER must be true or "true". A value getBoolean cannot read throws,
                    // is caught and counts as false.
                    val isPointMember = try {
                        null != jsonObj && true == jsonObj.has("POINT_MEMBER") && jsonObj.getBoolean("POINT_MEMBER")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    // A point member is always reported as a normal user with no expiry, whatever
                    // the accounts say.
                    if (isPointMember) {
                        accExpireMills = -1
                        userCanAccMills = -1
                        curUserVipType = normalUserType
                    }
                    // Both -1 and 0 produce the all-zero placeholder date.
                    val curAccExpireDateStr = if (accExpireMills > 0) AccManager.getInstance().formatDateTime(accExpireMills, "yyyy-MM-dd HH:mm:ss") else "0000-00-00 00:00:00"
                    AccManager.getInstance().logDebug("=====load====user acc expired date======>isPointMember:${isPointMember}==>curUserVipType:${curUserVipType}==>accExpireMills:${accExpireMills}==>sysCurDateMills:${sysCurDateMills}==>userCanAccMills:${userCanAccMills}==>curAccExpireDate:${curAccExpireDateStr}")
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateWithDefaults(request = true, accExpireMills = accExpireMills, viewExpireDateStr = curAccExpireDateStr, userCanAccMills = userCanAccMills)
                } else {
                    // Code 2500 covers both an unparseable body and an empty account list.
                    onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateWithDefaults(request = false, cbErrCode = 2500, cbInfo = "The user has no accelerated expiration time information!")
                }
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====user acc expired date====err=>(${errCode})${errMsg}")
                // This request does not use checkHttpErrorCodeHint. HTTP 403 maps to 2700 and
                // every other failure to 2600, with the raw error message.
                onLoadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDateWithDefaults(request = false, cbErrCode = if (403 == errCode) 2700 else 2600, cbInfo = errMsg)
                return false
            }
        }, errNotifyHate = false)
    }

    /**
     * Prepares the geoIp cache folder and records whether exactly one database file is usable,
     * which setFocusGame and loadSplitFlowAndStart later read through the flag and path. It then
     * issues a GET to a fixed remote config address whose callbacks ignore the result, and returns
     * null.
     */
    override fun isAccelerating(): Boolean? {
        // Reset first, so the flag stays 0 with no path when the folder is unavailable or does not
        // hold exactly one database.
        setUseGeoIpDbFileFlag(0)
        setUseGeoIpDbFilePath(null)
        var geoIpDbFileDigest: String? = null
        // No application or files directory gives null, and the whole folder check is skipped.
        val geoIpCacheDir = if (!getGeoIpCacheFolder().isNullOrBlank()) File(getGeoIpCacheFolder()!!) else null
        geoIpCacheDir?.apply {
            if (!this.exists()) {
                mkdirs()
            }
            if (exists() && isDirectory) {
                // Only files ending in .db are considered; other files in the folder are neither
                // counted nor deleted.
                val files: List<File>? = listFiles()?.let { these -> these.filter { hdFile -> hdFile?.absolutePath.orEmpty().endsWith(".db") } }
                // exactly one cached db is kept, anything else is cleared
                if (null != files && 1 == files.size) {
                    // With exactly one .db file, its path becomes the geoIp database that
                    // loadSplitFlowAndStart adds as mmdbPath.
                    geoIpDbFileDigest = FileHashManager.digest(files[0])
                    setUseGeoIpDbFileFlag(1)
                    setUseGeoIpDbFilePath(files[0].absolutePath)
                } else {
                    // Runs for zero or several .db files. With several, all of them are deleted,
                    // so the next download starts from an empty folder.
                    files?.forEach { innerItem ->
                        if (null != innerItem && innerItem.exists()) {
                            innerItem.delete()
                        }
                    }
                    AccManager.getInstance().logDebug("=====geoIp====check====del=>geoIpCacheDbFileListSize:${files?.size}")
                }
            }
        }
        QyReqRequester.Companion.getInstance().execReqApiRequest("https://client-pub.config.example/mobile/upgrade/conf/RemoteConfig.json", QyReqRequester.RequestMode.GetByNormal, callback = object : QyReqRequesterAllCallback {
            override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
            }

            override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                return false
            }
        }, errNotifyHate = false)
        return null
    }

    /**
     * Builds the CN2 server entry from the member name and password set by loadMemberPassword. It
     * then always moves on to startFiveTupleAcc, directly or after the CN2 request; only a failure
     * taken by the hint check stops the chain.
     */
    private fun startCn2Acc(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject, compulsoryVpnAcc: Boolean, nodeIp: String, nodePort: Int, nodeMode: String) {
        val cn2Server: DomainSplitFlowConfig.Cn2Info.Server = DomainSplitFlowConfig.Cn2Info.Server(constantVariableBean.qyUserInfoBean?.member_name, constantVariableBean.qyUserInfoBean?.member_pwd)
        if (true == QyAccelerator.Companion.getInstanceOrNull()?.qyAccConfig?.isNeedCn2) {
            accStateListener?.notifyAccState(222)
            QyReqRequester.Companion.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/mobile/acct/cn2_node", QyReqRequester.RequestMode.GetByNormal, params = mapOf(Pair("game_id", "${qyAcctGameInfo.sdkUseGameAccInfo?.id}"), Pair("app_type", "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}"),
                Pair("client_type", "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType}")), callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                    // The response body is not read; the request's completion alone leads to the
                    // next step, with the cn2Server built above.
                    startFiveTupleAcc(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server)
                }

                override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====cn2====err=>(${errCode})${errMsg}")
                    if (checkHttpErrorCodeHint(errCode, errMsg)) {
                        return false
                    }
                    startFiveTupleAcc(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server)
                    return false
                }
            }, errNotifyHate = false)
            // Returns so that the feature-off path below does not also start a second chain.
            return
        }
        AccManager.getInstance().logDebug("=====load====cn2====off=>")
        // With CN2 off, both check fields are zeroed before the entry goes into the split-flow
        // config.
        cn2Server.cn2Check = 0
        cn2Server.cn2DnCheck = 0
        startFiveTupleAcc(qyAcctGameInfo, jsonObj, compulsoryVpnAcc, nodeIp, nodePort, nodeMode, cn2Server)
    }

    /**
     * Last step before the start lambda. With split flow enabled, it downloads the encrypted
     * split-flow rules and writes a combined config file (divert rules, geoIp path, CN2, local
     * DNS, optional haProxy). It then collects the game options and starts; with split flow off,
     * it starts at once with defaults.
     */
    private fun loadSplitFlowAndStart(qyAcctGameInfo: QyAcctGameInfo, jsonObj: JSONObject, compulsoryVpnAcc: Boolean, nodeIp: String, nodePort: Int, nodeMode: String, cn2Server: DomainSplitFlowConfig.Cn2Info.Server, accFiveTupleNodeBean: AccFiveTupleNodeBean?) {
        // jsonObj here is the game_acct_detail object; select_zone_flag is passed to the start
        // lambda on both branches.
        val splitFlag: String? = if (jsonObj.has("select_zone_flag")) jsonObj.getString("select_zone_flag") else null
        if (true == QyAccelerator.Companion.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow) {
            val reqAction = QyReqRequester.Companion.getInstance()
            val url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v3/mobile/get_game_split_flow"
            val reqMode = QyReqRequester.RequestMode.GetByNormal
            // split_flow_flag comes from the value that loadGameAccExpire stored on the zone, and
            // conf_version is always sent empty.
            val params = mapOf(Pair("game_id", "${qyAcctGameInfo.sdkUseGameAccInfo?.id}"), Pair("split_flow_flag", qyAcctGameInfo.sdkUseGameAccZone?.split_flag ?: ""), Pair("app_type", "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType}"), Pair("client_type", "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType}"), Pair("conf_version", ""))
            val callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, response: Any?, headFields: Any?) {
                    val splitFlowJsonObj = JsonUtils.parseJsonObject(data)
                    if (null != splitFlowJsonObj) {
                        if (splitFlowJsonObj.has("split_flow")) {
                            val splitFlowJsonStr = splitFlowJsonObj.getString("split_flow")
                            if (!splitFlowJsonStr.isNullOrBlank()) {
                                val hexToStr = AccManager.getInstance()
                                // The server field is AES-decrypted with the key and IV from the
                                // accelerator config; the result is hex text that is decoded
                                // below.
                                val portHexStr = AesCrypto.instanceLazy().decryptWithAes(QyAccelerator.Companion.getInstanceOrNull()?.qyAccConfig?.aesDecryptPwd, QyAccelerator.Companion.getInstanceOrNull()?.qyAccConfig?.aesDecryptIvS, splitFlowJsonObj.getString("split_flow"))
                                val portJsonObj = try {
                                    // The decoded text must be a JSON object; anything else is
                                    // caught and reported as code 273.
                                    JSONObject(hexToStr.hexToString(portHexStr))
                                } catch (e: Exception) {
                                    AccManager.getInstance().logDebug("====分流Json转换异常====>:${e.message}")
                                    null
                                }
                                if (null == portJsonObj) {
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 273, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                                    // Returns from onSuccess only, ending the chain without a
                                    // start.
                                    return
                                }
                                // The first DNS server becomes the primary entry and the whole
                                // list is passed alongside it, with the fixed value 24.
                                val dnsServerList = AccManager.getInstance().getDnsServers(QyAccelerator.Companion.getInstanceOrNull()?.qyApplication)
                                val divertObj = JSONObject()
                                divertObj.put("divert", portJsonObj)
                                // The geoIp path is included only if the file still exists at this
                                // moment, even when the flag says a database was found.
                                if (!getUseGeoIpDbFilePath().isNullOrBlank() && File(getUseGeoIpDbFilePath()!!).exists()) {
                                    divertObj.put("mmdbPath", getUseGeoIpDbFilePath())
                                }
                                getAccStateListener()?.notifyGeoInfo(getUseGeoIpDbFileFlag(), getUseGeoIpDbFilePath())
                                // A null serialisation leaves the cn2 key out, and the same holds
                                // for local and haProxy below.
                                val cn2InfoJsonStr = JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))
                                if (null != cn2InfoJsonStr) {
                                    divertObj.put("cn2", JSONObject(cn2InfoJsonStr))
                                }
                                val localInfoStr = JsonUtils.toJson(DomainSplitFlowConfig.LocalInfo(DomainSplitFlowConfig.LocalInfo.Server("", dnsServerList[0] as String, dnsServerList, 24)))
                                if (null != localInfoStr) {
                                    divertObj.put("local", JSONObject(localInfoStr))
                                }
                                if (null != accFiveTupleNodeBean) {
                                    val haProxyServer = DomainSplitFlowConfig.HaProxy(accFiveTupleNodeBean.node_list, accFiveTupleNodeBean.exclusive_node_list)
                                    val haProxyServerStr = JsonUtils.toJson(haProxyServer)
                                    if (null != haProxyServerStr) {
                                        divertObj.put("haProxy", JSONObject(haProxyServerStr))
                                    }
                                }
                                val finalSplitFlowJson = divertObj.toString()
                                AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>length:${finalSplitFlowJson.length}")
                                // The combined config is written to the split-flow path before the
                                // start lambda is invoked.
                                FileStoreFactory.getInstance().writeFile(File(FileStoreFactory.getInstance().getSplitFlowConfigPath(QyAccelerator.Companion.getInstanceOrNull()?.qyApplication)), finalSplitFlowJson)
                                // The same decoded text is parsed again as DomainSplitFlowConfig,
                                // and only its ns_server is passed on.
                                val splitFlowInfo = JsonUtils.fromJson(AccManager.getInstance().hexToString(portHexStr), DomainSplitFlowConfig::class.java)
                                var exConfigJsonObj: JSONObject? = null
                                try {
                                    exConfigJsonObj = if (jsonObj.has("exconfig")) jsonObj.optJSONObject("exconfig") else null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // The final flag defaults to false. It takes the incoming
                                // compulsoryVpnAcc only when exconfig exists, and becomes true
                                // when exconfig has compulsory_vpn true. For example, with no
                                // exconfig the result is false even if the location step gave
                                // true.
                                var finalCompulsoryVpnAcc = false
                                var gameArea: String? = null
                                var zoneParams: String? = null
                                if (null != exConfigJsonObj) {
                                    try {
                                        // A compulsory_vpn value that getBoolean cannot read
                                        // throws and leaves the flag false.
                                        finalCompulsoryVpnAcc = if (exConfigJsonObj.has("compulsory_vpn") && exConfigJsonObj.getBoolean("compulsory_vpn")) true else compulsoryVpnAcc
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    try {
                                        // game_area is read from jsonObj, not from exconfig, but
                                        // only when exconfig is present.
                                        gameArea = if (jsonObj.has("game_area")) jsonObj.getString("game_area") else null
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    try {
                                        // A string value is kept as is; an object or array is
                                        // passed as its JSON text.
                                        zoneParams = if (exConfigJsonObj.has("teldarex_game_config")) exConfigJsonObj.opt("teldarex_game_config")?.let { zoneItemObj -> if (zoneItemObj is String) zoneItemObj else zoneItemObj.toString() } else null
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                val appPkgNameList = ArrayList<String>()
                                // The game's own package comes first, followed by the login
                                // package list.
                                qyAcctGameInfo.sdkUseGameAccInfo?.package_name?.let { appPkgNameList.add(it) }
                                try {
                                    val appPkgNameJsonArr = if (jsonObj.has("login_app_package_name_list")) jsonObj.getJSONArray("login_app_package_name_list") else null
                                    // A non-string element makes the cast throw. The catch keeps
                                    // the packages added so far.
                                    if (appPkgNameJsonArr?.length()?.let { it > 0 } == true) {
                                        for (i in 0 until appPkgNameJsonArr.length()) {
                                            (appPkgNameJsonArr.opt(i) as String?)?.let { appPkgName -> appPkgNameList.add(appPkgName) }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                if (appPkgNameList.isNotEmpty()) {
                                    // The list is assigned only when non-empty, so an existing
                                    // extraAccPkgNameList is kept when nothing was found.
                                    qyAcctGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = appPkgNameList
                                }
                                // A non-blank debug test IP from onLoadGameZones replaces the
                                // chosen node IP, while the node's mode and port are kept.
                                getStartGameAccForStartVpn().invoke(qyAcctGameInfo, QyAcctNodeBean.Node(null, null, null, null, null, if (!getDebugTestAccIpStr().isNullOrBlank()) getDebugTestAccIpStr() else nodeIp, nodeMode, nodePort), null, finalCompulsoryVpnAcc, gameArea, zoneParams, false, splitFlowInfo?.ns_server, splitFlag, tlsSniList, null)
                                // Returns so that a successful start does not also report code 272
                                // below.
                                return
                            }
                        }
                        // Code 272 means split_flow is missing or blank, 270 that the body could
                        // not be parsed, and 271 that the request failed without being taken by
                        // the hint check.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 272, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 270, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    }
                }

                override fun onFailure(errMsg: String?, errCode: Int, response: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====flow====err=>(${errCode})${errMsg}")
                    if (checkHttpErrorCodeHint(errCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(cbTag = "QyAccProcessStrategyCallBackTag", cbCode = 271, cbInfo = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail), appPkgName = constantVariableBean.curFocusAccGamePkgName, zoneFlagId = constantVariableBean.curFocusAccGameZoneFlag)
                    return false
                }
            }
            reqAction.execReqApiRequest(url, reqMode, params = params, callback = callback, errNotifyHate = false)
        } else {
            AccManager.getInstance().logDebug("=====load====flow====off=>")
            // With split flow off there is no exconfig handling, so compulsory VPN is false and
            // game area, zone params and ns server are null; the debug IP override, split flag and
            // SNI list still apply.
            startGameAccForStartVpn.invoke(qyAcctGameInfo, QyAcctNodeBean.Node(null, null, null, null, null, if (!getDebugTestAccIpStr().isNullOrBlank()) getDebugTestAccIpStr() else nodeIp, nodeMode, nodePort), null, false, null, null, false, null, splitFlag, tlsSniList, null)
        }
    }

    /**
     * Picks one node and reports it through onNodeChoose. Nodes with too many recent failures are
     * dropped. If none remain, a random node is taken from the full list; if several remain,
     * DelayHelper measures their delay and chooses; a single remaining node is used directly.
     */
    private fun chooseNodeFromList(nodeArray: List<QyAcctNodeBean.Node?>?, onNodeChoose: ((accState: Boolean, nodeName: String?, nodeIp: String?, nodePort: Int?, nodeMode: String?, nodePingVal: Float?) -> Unit)?) {
        if (!nodeArray.isNullOrEmpty()) {
            // This uses the same persisted record and the same one-day expiry as
            // notifyNodeSpeedResult.
            var recordComponent = QyAccDomesticNodeResultRecord.Companion.readAccNodeResultRecord()
            if (null == recordComponent) {
                recordComponent = QyAccDomesticNodeResultRecord()
            }
            if (System.currentTimeMillis() - recordComponent.recordTimestamp > 86400000L) {
                QyAccDomesticNodeResultRecord.Companion.deleteAccNodeResultRecord()
                recordComponent = QyAccDomesticNodeResultRecord()
            }
            val nodeList = ArrayList<QyAcctNodeBean.Node?>()
            if (recordComponent.recordHashMap.isNullOrEmpty()) {
                // With no history at all, every input node is kept, including null entries.
                nodeList.addAll(nodeArray)
            } else {
                nodeArray.forEach { nodeItem ->
                    if (null != nodeItem) {
                        // History is looked up by the node's public_ip; a node with no entries is
                        // never banned.
                        val nodeRecordList = recordComponent.recordHashMap[nodeItem.public_ip] as List<QyAccDomesticNodeResultRecord.AccNodeResultBean>?
                        var failCount = 0
                        // Holds the newest failure time among the counted results.
                        var lastFailTimestamp: Long = 0
                        // only the latest 8 results are counted
                        nodeRecordList?.reversed()?.forEachIndexed { index, record ->
                            if (index < 8) {
                                // Results are read newest first after the reversal.
                                if (!record.isAccSuccess) {
                                    failCount++
                                    lastFailTimestamp = Math.max(record.accResultTimestamp, lastFailTimestamp)
                                }
                            }
                        }
                        // 1800000 ms is 30 minutes. For example, 3 failures among the newest 8
                        // results, the latest 10 minutes ago, ban the node; the same failures 40
                        // minutes ago do not.
                        if (failCount >= 3 && lastFailTimestamp > 0 && System.currentTimeMillis() - lastFailTimestamp < 1800000L) {
                            AccManager.getInstance().logDebug("=========execNodeListChooseNode=======>节点${nodeItem.public_ip}被Ban掉")
                        } else {
                            nodeList.add(nodeItem)
                        }
                    }
                }
            }
            if (nodeList.isEmpty()) {
                // When every node is banned, the random pick uses the full original list, banned
                // nodes included. The only case left for the else branch below is a null entry at
                // the chosen index.
                val randomIndex = Random().nextInt(nodeArray.size)
                if (randomIndex in 0 until nodeArray.size && null != nodeArray[randomIndex]) {
                    onNodeChoose?.invoke(true, nodeArray[randomIndex]!!.node_name, nodeArray[randomIndex]!!.public_ip, nodeArray[randomIndex]!!.udping_port, nodeArray[randomIndex]!!.support_protocol, -1.0f)
                } else {
                    // Failure is reported with "" and -1 placeholders and a ping of -1.0f.
                    onNodeChoose?.invoke(false, "", "", -1, "", -1.0f)
                }
            } else {
                if (1 != nodeList.size) {
                    // With two or more candidates the delay test decides, and its callback values
                    // are passed through unchanged.
                    DelayHelper.getInstance().testNodeDelay(nodeList, DelayHelper.DelayType.UdpNeedAddNodeDelay, onChooseAccNodeCallback = { accState, nodeName, nodeIp, nodePort, nodeMode, nodePingVal ->
                        onNodeChoose?.invoke(accState, nodeName, nodeIp, nodePort, nodeMode, nodePingVal)
                    })
                } else {
                    if (null != nodeList[0]) {
                        // A single candidate skips the delay test and reports a ping of -1.0f.
                        onNodeChoose?.invoke(true, nodeList[0]!!.node_name, nodeList[0]!!.public_ip, nodeList[0]!!.udping_port, nodeList[0]!!.support_protocol, -1.0f)
                    } else {
                        onNodeChoose?.invoke(false, "", "", -1, "", -1.0f)
                    }
                }
            }
        } else {
            // A null or empty input list reports failure without reading the record.
            onNodeChoose?.invoke(false, "", "", -1, "", -1.0f)
        }
    }

    fun getCheckHttpErrorCodeHint(): (Int, String?) -> Boolean {
        return checkHttpErrorCodeHint
    }

    fun getStartGameAccForStartVpn(): (QyAcctGameInfo, QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, Boolean, String?, String?, Boolean, DomainSplitFlowConfig.NsServer?, String?, ArrayList<String>?, Int?) -> Unit {
        return startGameAccForStartVpn
    }

    /**
     * Returns filesDir plus a geoIp folder name, or null when the application or its files
     * directory is missing; isAccelerating creates the folder if it does not exist.
     */
    fun getGeoIpCacheFolder(): String? {
        val cacheFolderPath = QyAccelerator.getInstanceOrNull()?.qyApplication?.filesDir?.absolutePath
        return if (cacheFolderPath.isNullOrBlank()) null else "${cacheFolderPath}${File.separator}geoIp"
    }
}
