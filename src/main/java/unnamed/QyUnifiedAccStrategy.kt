/*
 * Implements the acceleration steps: choosing a node from a candidate list, keeping per-node
 * success and failure history, fetching game and zone data, refreshing the user token and loading
 * user permissions. Node choice reads the stored QyAccDomesticNodeResultRecord and drops nodes
 * with recent repeated failures. It then returns a lone survivor directly, or hands several to
 * NodeSpeedTester for a UDP delay test. notifyNodeSpeedResult writes outcomes back into that same
 * record, so one run's results shape the next choice, and both methods throw the record away once
 * it is over 24 hours old. Network calls go through QyReqRequester with retry off and report
 * through callbacks, VPN events or processCallback, sharing state via constantVariableBean and
 * inherited fields.
 */
package unnamed

import acct.AcctEventListener
import com.renvatec.qyvpn.QyAccelerator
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
import app.log.AccManager
import app.log.NodeSpeedTester
import res.ResourceIds
import timeutils.maxTime
import java.util.Random

/**
 * 加速逻辑实现
 */
internal class QyUnifiedAccStrategy(
    private var startTime: Long,
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val processCallback: AcctEventListener?,
    val checkHttpErrorCodeHint: (Int, String?) -> Boolean,
    private val startGameAccForStartVpn: (info: QyAcctGameInfo, useNode: QyAcctNodeBean.Node, switchNode: QyAcctNodeBean.Node?, switchAccMode: Boolean,
                                                    debugTestAccIpStr:String, userToken:String,
                                                    isZoneGame:Boolean, nsServer: DomainSplitFlowConfig.NsServer?,
                                                    httpDnsId:String,uids:ArrayList<String>,
                                                    gameverCode:Int) -> Unit
) : QyUnifiedProcessStrategy(constantVariableBean,processCallback, checkHttpErrorCodeHint, startGameAccForStartVpn), QyAccProcessStrategy {

    /**
     * Picks one node and reports it through callBack. isSpeedTest is true only on paths that ran
     * the UDP delay test. speedVal is -1F except when the tester's own result is passed through
     * unchanged. The last call to callBack on the multi-node path is made from inside
     * NodeSpeedTester's callback, not directly by this method.
     */
    fun chooseNodeFromList(list: List<QyAcctNodeBean.Node?>?,
                                   chooseAreaName: String?= null,
                                   isRandomChoose: Boolean?= true,
                                   callBack: ((isSuccess: Boolean, isSpeedTest:Boolean,
                                              nodeName: String?, nodeIp: String?,
                                              nodePort: Int?, nodeMode: String?,
                                              speedVal: Float?, navNode: QyAcctNodeBean.Node?) -> Unit)?= null) {
        // A null or empty list reports failure with placeholder values ("" strings, port -1, speed
        // -1F, null node) and skips both the history and the test.
        if (list.isNullOrEmpty()) {
            callBack?.invoke(false, false,"", "", -1, "", -1F, null)
            return
        }
        // A missing record is treated as an empty one, so every node stays a candidate.
        var bakResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()?: QyAccDomesticNodeResultRecord()
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. A record older than one day is deleted from storage
        // and replaced in memory, so day-old failures never ban a node.
        if (System.currentTimeMillis() - bakResultRecord.recordTimestamp > 24 * 60 * 60 * 1000) {
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
            bakResultRecord = QyAccDomesticNodeResultRecord()
        }
        val detailNodeList = arrayListOf<QyAcctNodeBean.Node?>()
        // With no history the whole list is copied, null entries included; the filtering branch
        // below skips nulls.
        if (bakResultRecord.recordHashMap.isNullOrEmpty()) {
            detailNodeList.addAll(list)
        } else {
            list.forEach {
                if (it != null) {
                    var hasFailCount = 0
                    var lastFailTimestamp = 0L
                    // History is keyed by public_ip. Only the first 8 entries returned by
                    // O0O00O0O0OOO() are counted, because return@forEachIndexed skips the
                    // remaining ones rather than ending the loop. lastFailTimestamp keeps the
                    // largest failure time seen through maxTime.
                    bakResultRecord.recordHashMap[it.public_ip]?.O0O00O0O0OOO()?.forEachIndexed{ i, it ->
                        if (i >= 8) {
                            return@forEachIndexed
                        }
                        // Successes neither reset the count nor move the timestamp. For example,
                        // fail, success, fail, fail gives hasFailCount 3, so the node is banned if
                        // the newest of those failures is 10 minutes old.
                        if (!it.isAccSuccess) {
                            hasFailCount++
                            lastFailTimestamp = it.accResultTimestamp.maxTime(lastFailTimestamp)
                        }
                    }
                    // A node is excluded only when at least 3 of its first 8 recorded results are
                    // failures and the newest of those failures is less than 30 minutes old (30 *
                    // 60 * 1000 = 1,800,000 ms). Otherwise it stays a candidate.
                    if (hasFailCount >= 3 && lastFailTimestamp > 0
                        && System.currentTimeMillis() - lastFailTimestamp < 30 * 60 * 1000) {
                        // A banned node is only logged and is left out of detailNodeList.
                        AccManager.getInstance().logDebug("=========execNodeListChooseNode=======>节点"+it.public_ip+"被Ban掉")
                    } else {
                        detailNodeList.add(it)
                    }
                }
            }
        }
        // Every node was filtered out. With isRandomChoose true, one index is drawn from the
        // original list, which ignores the bans; for a list of 4 that is Random().nextInt(4),
        // giving 0 to 3. A false or null isRandomChoose reports failure.
        if (detailNodeList.isNullOrEmpty()) {
            val needRandomUseNode = true == isRandomChoose
            val retryNodeIndex = if (needRandomUseNode) {
                Random().nextInt(list.size)
            } else {
                -1
            }
            // nextInt(size) is always in range, so in practice this check rejects -1 and a null
            // entry. A null at the drawn index reports failure with no second draw.
            if (retryNodeIndex >= 0 && retryNodeIndex < list.size && list[retryNodeIndex] != null) {
                callBack?.invoke(true, false,
                    list[retryNodeIndex]!!.node_name, list[retryNodeIndex]!!.public_ip, list[retryNodeIndex]!!.udping_port,
                    list[retryNodeIndex]!!.support_protocol, -1F, list[retryNodeIndex])
            } else {
                callBack?.invoke(false, false,"", "", -1, "", -1F, null)
            }
            return
        }
        // A single survivor is returned without a speed test. A null survivor can only come from
        // the no-history path, which copies nulls.
        if (1 == detailNodeList.size) {
            if (detailNodeList[0] != null) {
                callBack?.invoke(true, false,
                    detailNodeList[0]!!.node_name, detailNodeList[0]!!.public_ip, detailNodeList[0]!!.udping_port,
                    detailNodeList[0]!!.support_protocol, -1F, detailNodeList[0])
            } else {
                callBack?.invoke(false, false,"", "", -1, "", -1F, null)
            }
            return
        }
        // Two or more candidates go to the UDP delay test with the area name. The eighth value
        // passed to the tester's callback is ignored.
        NodeSpeedTester.getInstance().execUdpDelayAndLost(detailNodeList,
            NodeSpeedTester.PingType.UdpNeedAddNodeDelay, chooseAreaName) {isSuccess, nodeName, nodeIp, nodePort,
                                                                  nodeMode, speedVal, selectNode, _ ->
            AccManager.getInstance().logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:$isRandomChoose,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
            // A successful test reports the chosen node's own fields, but passes -1F instead of
            // the measured speedVal.
            if (isSuccess && selectNode != null) {
                callBack?.invoke(true, true,
                    selectNode.node_name, selectNode.public_ip, selectNode.udping_port,
                    selectNode.support_protocol, -1F, selectNode)
            } else {
                // The random fallback applies only when the test itself failed. If isSuccess is
                // true but selectNode is null, no draw is made and the tester's values are passed
                // on. A drawn node is reported as a success even though the test failed.
                val needRandomUseNode = !isSuccess && true == isRandomChoose
                val retryNodeIndex = if (needRandomUseNode) {
                    Random().nextInt(list.size)
                } else {
                    -1
                }
                if (retryNodeIndex >= 0 && retryNodeIndex < list.size && list[retryNodeIndex] != null) {
                    callBack?.invoke(true, true,
                        list[retryNodeIndex]!!.node_name, list[retryNodeIndex]!!.public_ip, list[retryNodeIndex]!!.udping_port,
                        list[retryNodeIndex]!!.support_protocol, -1F, list[retryNodeIndex])
                } else {
                    // The only path where the tester's own speedVal and fields reach callBack
                    // unchanged.
                    callBack?.invoke(isSuccess, true,
                        nodeName, nodeIp, nodePort,
                        nodeMode,  speedVal, selectNode)
                }
            }
        }
    }

    /**
     * Adds one timestamped result for nodeIp to the history that chooseNodeFromList filters on,
     * then updates the success record. A blank or null IP is ignored. Any exception is caught and
     * printed, so storage failures never reach the caller.
     */
    override fun notifyNodeSpeedResult(pingType: Int?, resultCode: Int?, nodeIp: String?, isSpeedSuccessVpnNode: Boolean) {
        try {
            if (!nodeIp.isNullOrBlank()) {
                var bakResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()?: QyAccDomesticNodeResultRecord()
                // Same one-day expiry as in chooseNodeFromList, so both methods drop old history
                // the same way.
                if (System.currentTimeMillis() - bakResultRecord.recordTimestamp > 24 * 60 * 60 * 1000) {
                    QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                    bakResultRecord = QyAccDomesticNodeResultRecord()
                }
                var detailList = bakResultRecord.recordHashMap[nodeIp]
                // When this branch is skipped the existing list is non-null, so detailList is
                // never null after it and can be appended to.
                if (detailList.isNullOrEmpty()) {
                    detailList = arrayListOf()
                }
                // The stored timestamp is what the 30-minute ban window in chooseNodeFromList is
                // measured against.
                detailList.add(QyAccDomesticNodeResultRecord.AccNodeResultBean(System.currentTimeMillis(), isSpeedSuccessVpnNode))
                bakResultRecord.recordHashMap[nodeIp] = detailList
                // History is saved before the success record is touched, so an exception there
                // does not lose the new entry.
                QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(bakResultRecord)
                if (isSpeedSuccessVpnNode) {
                    // On success the IP is added to the success record under pingType and
                    // resultCode. On failure the matching success entry is checked for removal
                    // instead.
                    QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(pingType, resultCode, nodeIp)
                } else {
                    QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(pingType, resultCode)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun cancelNodeTest() {
    }

    /**
     * Only pingType -1 returns something, the device info from AccManager; every other value, null
     * included, returns null.
     */
    override fun getSelectedNode(pingType: Int?): Any? {
        return when (pingType) {
            -1 -> {
                AccManager.getInstance().getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Looks up the game by package name. On success it chooses the game entry and zone, copies the
     * flag, tag and extra fields into strategy state, and then calls startQyGameAcceleratePreStep.
     * Each failure instead sends a VPN event (212, 211 or 210) and returns without calling the
     * pre-step.
     */
    override fun loadGameZones(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: ((gameBean: QyGameInfoBean.Game) -> Unit)) {
        val reqApi = QyReqRequester.getInstance()
        reqApi.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
            QyReqRequester.RequestMode.GetByNormal,
            mapOf(Pair("app_type", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType),
                Pair("package_name", qyAccGameInfo.accGamePkgName)),
            isRetry = false,
            callBack = object : QyReqRequesterAllCallback {

                override fun onFailure(
                    msg: String?,
                    code: Int,
                    reqResults: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====load===game info===err=>($code)$msg")
                    // When checkHttpErrorCodeHint returns true, the 212 event is skipped. Both
                    // branches return false to the requester.
                    if (checkHttpErrorCodeHint.invoke(code, msg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                        212,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                        qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag)
                    return false
                }

                override fun onSuccess(msg: String?, reqResults: Any?, reqRetryStrategy: Any?) {
                    val remoteDbBeans = JsonUtils.fromJson(msg,
                        com.renvatec.qyvpn.bean.QyGameDetailListBean::class.java)
                    val gameDetailList = remoteDbBeans?.convertDetailGameToQyGame()
                    if (gameDetailList.isNullOrEmpty()) {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            211,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                            qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag)
                        return
                    }
                    // An exact package_name match is preferred; otherwise the first entry is used.
                    // For example, a search for a.b that returns [x, a.b] picks the second entry.
                    val gameBean = gameDetailList.firstOrNull {
                        it.package_name == qyAccGameInfo.accGamePkgName
                    } ?: gameDetailList[0]
                    if (gameBean.zone_info.isNullOrEmpty()) {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",
                            210,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_empty),
                            qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag)
                        return
                    }
                    // Zones are matched by comparing id.toString() with the flag string. A null
                    // zone entry becomes "null" and matches only the flag "null". With no match,
                    // the game's default zone is used.
                    gameBean.zone = gameBean.zone_info?.firstOrNull {
                        it?.id.toString() == qyAccGameInfo.accGameZoneFlag
                    }
                    if (gameBean.zone == null) {
                        gameBean.zone = gameBean.getDefaultZoneByGame()
                    }
                    // A flag that is not a Boolean leaves hot update on (true). A tag that is not
                    // a String sets debugTestAccIpStr to null.
                    isHotUpdateOpened = (gameBean.flag as? Boolean) ?: true
                    debugTestAccIpStr = gameBean.tag as? String
                    AccManager.getInstance().logDebug("======execGameAcceleratePreStep==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr")
                    (gameBean.extra as? QyUserInfoBean.QyUserInfoEntity)?.let { curUserInfoBean ->
                        constantVariableBean.qyUserInfoBean = curUserInfoBean
                        // If the server's user info has no credential, the SDK's current
                        // qyUserToken is filled in before processCallback is notified.
                        if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                            constantVariableBean.qyUserInfoBean?.login_credential = QyAccelerator.getInstanceOrNull()?.qyUserToken
                        }
                        processCallback?.onUserInfoUpdate(constantVariableBean.qyUserInfoBean)
                    }
                    startQyGameAcceleratePreStep.invoke(gameBean)
                }
            },
        )
    }

    override fun isAccelerating(): Boolean? {
        val dbHostMaps = HashMap<String, String>()
        val urlToIpMaps = HashMap<String, MutableList<String>>()
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase?.let {
            dbHostMaps[it] = "BaseUrl"
            urlToIpMaps["BaseUrl"] = mutableListOf(it.substring(0, it.indexOf("://"))+"://203.0.113.10")
        }
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine?.let {
            dbHostMaps[it] = "LineUrl"
            urlToIpMaps["LineUrl"] = mutableListOf(it.substring(0, it.indexOf("://"))+"://203.0.113.10")
        }
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport?.let {
            dbHostMaps[it] = "ReportUrl"
            urlToIpMaps["ReportUrl"] = mutableListOf(it.substring(0, it.indexOf("://"))+"://203.0.113.20")
        }
        val reqApi = QyReqRequester.getInstance()
        // The backup mappings are registered before execUnifiedApiInitConfig is called.
        reqApi.enableBackupDomainAbility(dbHostMaps, urlToIpMaps)
        // The init-config callback ignores its argument and calls cancelNodeTest, whose body in
        // this class is empty.
        execUnifiedApiInitConfig { _ ->
            cancelNodeTest()
        }
        return null
    }

    /**
     * Checks a new SDK token with the server and stores the credential it returns. The callBack
     * token argument is null on every path. Every failure path clears the requester's token.
     */
    override fun updateQyUserToken(newSdkUserToken: String?,
                                   getSdkUserTokenStr: String?,
                                   setOrDelTokenStr: String?,
                                   callBack: ((isSuccess: Boolean, msg: String?, token: String?) -> Unit)?) {
        AccManager.getInstance().logDebug("=====updateExecQyUserToken===setOrDelTokenStr=>$newSdkUserToken")
        // True when the token is null (null != false) or blank. Either way the stored token is
        // cleared and success is reported without a request.
        if(newSdkUserToken?.isBlank() != false ){
            QyReqRequester.getInstance().updateQyUserToken(null)
            callBack?.invoke(true, null, null)
            return
        }
        val reqApi = QyReqRequester.getInstance()
        reqApi.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/get_info",
            QyReqRequester.RequestMode.GetByNormal,
            mapOf(Pair("token",newSdkUserToken),
                Pair("client_type",QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString())),
            isRetry = false,
            callBack = object : QyReqRequesterAllCallback {

                override fun onFailure(
                    msg: String?,
                    code: Int,
                    reqResults: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====updateExecQyUserToken===err=>($code)$msg")
                    QyReqRequester.getInstance().updateQyUserToken(null)
                    callBack?.invoke(false, msg, null)
                    return false
                }

                override fun onSuccess(msg: String?, reqResults: Any?, reqRetryStrategy: Any?) {
                    val jsonObj = JsonUtils.parseJsonObject(msg)
                    if (jsonObj?.has("login_credential") == true) {
                        val new_login_credential = jsonObj.optString("login_credential")
                        if (!new_login_credential.isNullOrBlank()) {
                            QyReqRequester.getInstance().updateQyUserToken(new_login_credential)
                            // apply returns its non-null receiver, so the let branch runs only
                            // when there is no qyUserInfoBean. It then creates one holding only
                            // the credential.
                            constantVariableBean.qyUserInfoBean?.apply {
                                login_credential = new_login_credential
                            } ?:let {
                                constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity(login_credential = new_login_credential)
                            }
                            // Keys that are present overwrite the fields even when their values
                            // are empty strings.
                            if (jsonObj.has("uid")) {
                                constantVariableBean.qyUserInfoBean?.uid = jsonObj.optString("uid")
                            }
                            if (jsonObj.has("username")) {
                                constantVariableBean.qyUserInfoBean?.member_name = jsonObj.optString("username")
                            }
                            processCallback?.onUserInfoUpdate(constantVariableBean.qyUserInfoBean)
                            callBack?.invoke(true, null, null)
                            return
                        }
                    }
                    // Reached when the reply cannot be parsed, has no login_credential key, or has
                    // a blank credential.
                    QyReqRequester.getInstance().updateQyUserToken(null)
                    callBack?.invoke(false, "login_credential is empty", null)
                }
            },
        )
    }

    /**
     * Uses the exclusive node only when isUseExclusiveNode is true and checkChooseBackupNode has a
     * non-blank public_ip and a non-null udping_port; otherwise it picks from list. A null info
     * marks a delay-detect run. That run changes no state, sends no extra-info event and never
     * touches processCallback; it only chooses a node and logs with the "(delayDetect)" tag. Both
     * paths also pass a retry node to useNodeCallback.
     */
    override fun checkHandleUnifiedUsedZoneNode(info: QyAcctGameInfo?,
                                                list: List<QyAcctNodeBean.Node?>?,
                                                checkChooseBackupNode: QyAcctNodeBean.Node? ,
                                                chooseNodeAreaName: String?,
                                                errorCallback: ((resultCode:Int,resultHint:String?)->Unit)?,
                                                useNodeCallback: (useNode: QyAcctNodeBean.Node?, accRetryNodeBean: QyAcctNodeBean.Node?) -> Unit) {
        val needUseExclusiveNode = true == isUseExclusiveNode
        if (!needUseExclusiveNode || checkChooseBackupNode?.public_ip.isNullOrBlank()
            || null == checkChooseBackupNode?.udping_port) {
            // With info present, exclusive use is switched off and a UsedExclusiveNode event is
            // sent with a null node.
            if (null != info) {
                // 不使用专用节点
                isUseExclusiveNode = false
                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.AccEventType.UsedExclusiveNode, null,
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
            }
            // A blank area name becomes null for the chooser. isRandomChoose keeps its default of
            // true, so the random fallback is active.
            chooseNodeFromList(list,
                chooseNodeAreaName?.takeIf {
                    it.isNotBlank()
                }) { isSuccess, isSpeedTest, nodeName,
                           nodeIp, nodePort, nodeMode,
                           speedVal, selectNode ->
                val gameRetryNodeBean = list?.firstOrNull {
                    it?.public_ip != selectNode?.public_ip
                            && it?.accMode == selectNode?.retryMode
                }
                AccManager.getInstance().logDebug("======${if (null != info) "" else "(delayDetect)"}选择节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,accRetryNodeBean:$gameRetryNodeBean")
                // speedVal here is usually -1F, because chooseNodeFromList replaces the measured
                // value on most success paths.
                if (isSuccess && selectNode != null) {
                    if (null != info) {
                        processCallback?.setNodeProtocol(nodeMode)
                        processCallback?.setNodeAddress(nodeIp, nodePort, nodeName, speedVal)
                    }
                    // The original chooseNodeAreaName is stored, even when it was blank and passed
                    // to the chooser as null.
                    selectNode.belongAreaName = chooseNodeAreaName
                    useNodeCallback.invoke(selectNode, gameRetryNodeBean)
                } else {
                    // 253 is reported when a speed test ran and 257 when none did, each with its
                    // matching message resource.
                    val callbackErrorCode = if (isSpeedTest) {
                        253
                    } else {
                        257
                    }
                    errorCallback?.invoke(callbackErrorCode, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                        if (isSpeedTest) {
                            ResourceIds.Strings.msg_speed_test_fail
                        }else{
                            ResourceIds.Strings.msg_node_select_fail
                        }))
                }
            }
            return
        }
        // Same retry-node rule as above, but matched against the exclusive node.
        val gameRetryNodeBean = list?.firstOrNull {
            it?.public_ip != checkChooseBackupNode?.public_ip
                    && it?.accMode == checkChooseBackupNode?.retryMode
        }
        AccManager.getInstance().logDebug("======${if (null != info) "" else "(delayDetect)"}使用独享节点==>nodeIp:${checkChooseBackupNode?.public_ip},nodePort:${checkChooseBackupNode?.udping_port},nodeMode:${checkChooseBackupNode?.support_protocol},accRetryNodeBean:$gameRetryNodeBean")
        if (null != info) {
            // 使用专用节点
            isUseExclusiveNode = true
            processCallback?.setNodeProtocol(checkChooseBackupNode?.support_protocol)
            // The exclusive node is reported with the fixed speed value 9999F instead of a
            // measurement.
            processCallback?.setNodeAddress(checkChooseBackupNode?.public_ip, checkChooseBackupNode?.udping_port, checkChooseBackupNode?.node_name, 9999F)
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent("QyAccProcessStrategyCallExtraTag",
                QyAccelerator.AccEventType.UsedExclusiveNode, checkChooseBackupNode,
                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag)
        }
        // checkChooseBackupNode is non-null here, because the guard above required a non-blank
        // public_ip.
        checkChooseBackupNode?.belongAreaName = chooseNodeAreaName
        useNodeCallback.invoke(checkChooseBackupNode, gameRetryNodeBean)
    }

    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // The lookup uses the game's sdkUseGameAccInfo id and the zone id from
        // getCurGameUseZoneId; a null id is passed through as is.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(qyAccGameInfo.sdkUseGameAccInfo?.id,
            getCurGameUseZoneId(qyAccGameInfo))
    }

    /**
     * Reports through back with codes 900 (SDK not initialised, no request sent), 920 (request
     * failed, server message passed on) or 910 (empty result). On success it passes a map from
     * package name to zone_info.
     */
    override fun loadQyGameZoneData(packageName: String?, back: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) {
        val isInit = QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()?:false
        if (!isInit) {
            back?.loadQyGameZoneDataWithDefaults(false, 900,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val reqApi = QyReqRequester.getInstance()
        reqApi.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
            QyReqRequester.RequestMode.GetByNormal,
            mapOf(Pair("app_type", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType),
                Pair("package_name",packageName)),
            isRetry = false,
            callBack = object : QyReqRequesterAllCallback {

                override fun onFailure(
                    msg: String?,
                    code: Int,
                    reqResults: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====load===game zone===err=>($code)$msg")
                    //加载游戏分区数据失败
                    back?.loadQyGameZoneDataWithDefaults(false, 920,
                        msg)
                    return false
                }

                override fun onSuccess(msg: String?, reqResults: Any?, reqRetryStrategy: Any?) {
                    val remoteDbBeans = JsonUtils.fromJson(msg,
                        com.renvatec.qyvpn.bean.QyGameDetailListBean::class.java)
                    val gameDetailList = remoteDbBeans?.convertDetailGameToQyGame()
                    if (gameDetailList.isNullOrEmpty()) {
                        back?.loadQyGameZoneDataWithDefaults(false, 910,
                            "Return game zone data is empty, please try again!")
                        return
                    }
                    val gameZoneProMaps = LinkedHashMap<String, Any?>()
                    // The first entry per package wins and the LinkedHashMap keeps server order.
                    // For example, [A(z1), B(z2), A(z3)] gives {A: z1, B: z2}. Entries with a null
                    // package_name are skipped.
                    gameDetailList.forEach { g ->
                        g.package_name?.let { pac ->
                            if(!gameZoneProMaps.containsKey(pac)) {
                                gameZoneProMaps[pac] = g.zone_info
                            }
                        }
                    }
                    back?.loadQyGameZoneDataWithDefaults(true, gameZoneData = gameZoneProMaps)
                }
            },
        )
    }


    /**
     * Reports through back with codes 800 (not initialised), 810 (no user token) or 820 (request
     * failed), each before or without parsing. A reply that passes the checks below reports
     * success with the accounts and server_at.
     */
    override fun loadQyUserPermissionData(back: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?) {
        val isInit = QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()?:false
        if (!isInit) {
            back?.loadQyUserPermissionDataWithDefaults(false, 800,
                "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        }
        val qyUserToken = QyAccelerator.getInstanceOrNull()?.qyUserToken
        // Only the presence of a token is checked here; the token is not placed in this request's
        // parameters.
        if(qyUserToken.isNullOrBlank()){
            back?.loadQyUserPermissionDataWithDefaults(false, 810,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty))
            return
        }
        val reqApi = QyReqRequester.getInstance()
        reqApi.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/account",
            QyReqRequester.RequestMode.GetByNormal,
            isRetry = false,
            callBack = object : QyReqRequesterAllCallback {

                override fun onFailure(
                    msg: String?,
                    code: Int,
                    reqResults: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====load===user permission===err=>($code)$msg")
                    //加载用户权限数据失败
                    back?.loadQyUserPermissionDataWithDefaults(false, 820,
                        msg)
                    return false
                }

                override fun onSuccess(msg: String?, reqResults: Any?, reqRetryStrategy: Any?) {
                    val userInfoBean = JsonUtils.fromJson(msg, QyUserInfoBean::class.java)
                    // Needs a positive server_at and a non-empty accounts list. An unparseable
                    // reply fails both tests. Passing the check means userInfoBean and member are
                    // non-null at the success call.
                    if((userInfoBean?.server_at?:0L) <= 0L
                        || userInfoBean?.member?.accounts.isNullOrEmpty()) {
                        //返回用户权限为空
                        back?.loadQyUserPermissionDataWithDefaults(false, 830,
                            "Return user permission data has empty, please try again!")
                        return
                    }
                    back?.loadQyUserPermissionDataWithDefaults(true, accounts = userInfoBean!!.member!!.accounts, serverAt = userInfoBean.server_at)
                }
            },
        )
    }

    /**
     * processCallback doubles as the speed-test listener.
     */
    override fun getSpeedTestListener(): AcctEventListener? {
        return processCallback
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    override fun getAccStartTime(): Long {
        return startTime
    }

    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        // The GeoIP database flag and path are handed to processCallback before the unified
        // process starts.
        processCallback?.setGeoIpDb(getUseGeoIpDbFileFlag(), getUseGeoIpDbFilePath())
        // 开始加速流程
        startUnifiedAccProcess(qyAccGameInfo)
    }

    override fun requestQyUserToken(tokenStr: String?, extra: Any?, callBack: ((isSuccess: Boolean, msg: String?) -> Any?)?) {
    }

    override fun notifyVpnEvent(tag: String?, name: String?, code: Int, msg: String?, extra: Any?) {
    }
}
