/*
 * Implements the accelerator's process strategy for a game session: it fetches game, zone and
 * user-permission data from the open-platform HTTP API, exchanges a user token for a login
 * credential, and picks the node a session should use. Node choice runs through
 * checkHandleUnifiedUsedZoneNode, which either takes a usable exclusive node or hands the zone's
 * list to execNodeListChooseNode; that method drops nodes with recent repeated failures and pings
 * only when more than one candidate remains. notifyNodeSpeedResult writes node outcomes into a
 * persisted per-IP record that expires after 24 hours, and node choice reads that same record, so
 * the two methods share that state. User info lives in constantBean and is pushed to accCallback
 * when it changes. Network results arrive in callbacks and are reported through result callbacks
 * and numeric event codes.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAccDomesticNodeResultRecord
import com.renvatec.qyvpn.bean.QyAccDomesticNodeSuccessRecord
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameDetailListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback

import java.util.ArrayList
import java.util.HashMap
import java.util.Random

import acct.AcctEventListener

import org.json.JSONObject

import res.ResourceIds

import app.log.AccManager
import app.log.NodeSpeedTester

import timeutil.maxTimestamp

/**
 * Built with a session id, the shared constantBean, an optional event listener, an HTTP error hook
 * and the VPN start function; all of these except the session id are also passed to
 * QyUnifiedProcessStrategy.
 */
class UnifiedAccStrategy2(
    accSessionId: Long,
    private val constantBean: QyAccProcessStrategy.ConstantVariableBean,
    private val accCallback: AcctEventListener?,
    private val checkHttpErrorCodeHint: (code: Int, msg: String?) -> Boolean,
    private val startGameAccForStartVpn: (
        accGameInfo: QyAcctGameInfo,
        useNode: QyAcctNodeBean.Node?,
        accelerateRetryNode: QyAcctNodeBean.Node?,
        accStartVpnForLive: Boolean?,
        getNodeData: String?,
        getGameData: String?,
        startUserVpnFlag: Boolean?,
        agoProtectByHost: DomainSplitFlowConfig.NsServer?,
        regionName: String?,
        nodeList: ArrayList<String>?,
        nodesNum: Int?
    ) -> Unit,
): QyUnifiedProcessStrategy(
    constantBean,
    accCallback,
    checkHttpErrorCodeHint,
    startGameAccForStartVpn,
), QyAccProcessStrategy {

    /**
     * Mutable copy of the constructor's session id; getLastUpdateTime returns this value, so
     * reassigning it changes what that method reports.
     */
    var accSessionId = accSessionId

    /**
     * Records one node test outcome for ip. Nothing happens for a null or blank ip, and any
     * exception is only printed, so callers never see a failure from here.
     */
    override fun notifyNodeSpeedResult(
        port: Int?,
        mode: Int?,
        ip: String?,
        success: Boolean
    ) {
        try {
            if (!ip.isNullOrBlank()) {
                // A missing stored record is treated like an empty one.
                var accNodeResultRecord = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
                    ?: QyAccDomesticNodeResultRecord()
                // 86,400,000 ms is 24 hours: a record whose recordTimestamp is older than that is
                // deleted from storage and replaced before the new result is added.
                if (System.currentTimeMillis() - accNodeResultRecord.recordTimestamp > 86400000L) {
                    //过期了，重置数据
                    QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                    accNodeResultRecord = QyAccDomesticNodeResultRecord()
                }
                // Outcomes are appended in call order, so the newest result for an IP is last;
                // execNodeListChooseNode relies on this when it reverses the list to read the
                // latest results first.
                var resultRecord = accNodeResultRecord.recordHashMap[ip]
                if (resultRecord.isNullOrEmpty()) {
                    resultRecord = ArrayList()
                }
                //追加数据
                resultRecord.add(
                    QyAccDomesticNodeResultRecord.AccNodeResultBean(
                        System.currentTimeMillis(),
                        success
                    )
                )
                accNodeResultRecord.recordHashMap[ip] = resultRecord
                //保存数据
                QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(accNodeResultRecord)
                // The success record is keyed by port and mode: a success adds this ip, while a
                // failure asks it to drop the entry for that port and mode. getLastAccNodeIp reads
                // from this record.
                if (success) {
                    QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(port, mode, ip)
                } else {
                    QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(port, mode)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only udpType -1 yields a value, the device info from AccManager for the SDK's application;
     * every other value, including null, returns null.
     */
    override fun getSelectedNode(udpType: Int?): Any? {
        if (udpType == -1) {
            return AccManager.getInstance()
                .getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
        }
        return null
    }

    override fun cancelNodeTest() {
    }

    /**
     * Looks up the game by package name and, when it has zone data, picks a zone, copies the
     * hot-update, debug-IP and user-info settings from the game, then calls
     * startQyGameAcceleratePreStep. On the empty or failing paths that step is not called; an
     * event with code 210, 211 or 212 is sent instead.
     */
    override fun loadGameZones(
        accGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (qyGame: QyGameInfoBean.Game?) -> Unit
    ) {
        QyReqRequester.instance.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
            QyReqRequester.RequestMode.GetByNormal,
            mapOf(
                "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType,
                "package_name" to accGameInfo.accGamePkgName,
            ),
            requestTag = null,
            callback = object : QyReqRequesterAllCallback {
                override fun onSuccess(data: String?, tag: Any?, extra: Any?) {
                    // Only the first game of the converted list is used; any further matches are
                    // ignored.
                    val gameList = JsonUtils.fromJson(data, QyGameDetailListBean::class.java)
                        ?.convertDetailGameToQyGame()
                    if (!gameList.isNullOrEmpty()) {
                        val game = gameList[0]
                        // Zone data is required; without it the game is reported as empty with
                        // code 210 even though a game was found.
                        if (!game.zone_info.isNullOrEmpty()) {
                            // zone matching the requested zone flag, else the game's default zone
                            game.zone = game.zone_info!!.firstOrNull { zone ->
                                zone?.id.toString() == accGameInfo.accGameZoneFlag
                            }
                            if (game.zone == null) {
                                game.zone = game.getDefaultZoneByGame()
                            }
                            // A missing or non-Boolean flag enables hot update, e.g. flag = false
                            // turns it off but flag = "0" leaves it on.
                            isHotUpdateOpened = if (game.flag != null && game.flag is Boolean) {
                                game.flag as Boolean
                            } else {
                                true
                            }
                            // The tag is kept only when it is a String; any other type sets the
                            // field to null, clearing any earlier value.
                            debugTestAccIpStr = if (game.tag != null && game.tag is String) {
                                game.tag as String
                            } else {
                                null
                            }
                            AccManager.getInstance()
                                .logDebug("======execGameAcceleratePreStep==>isHotUpdateOpened:${isHotUpdateOpened}==>debugTestAccIpStr:${debugTestAccIpStr}")
                            // User info carried in game.extra replaces
                            // constantBean.qyUserInfoBean; if it has no login credential, the
                            // SDK's current user token fills it in before the listener is told.
                            if (game.extra != null && game.extra is QyUserInfoBean.QyUserInfoEntity) {
                                constantBean.qyUserInfoBean = game.extra as QyUserInfoBean.QyUserInfoEntity
                                if (constantBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                                    constantBean.qyUserInfoBean?.login_credential =
                                        QyAccelerator.getInstanceOrNull()?.qyUserToken
                                }
                                accCallback?.onUserInfoUpdated(constantBean.qyUserInfoBean)
                            }
                            // Runs inside the success callback after all the settings above are
                            // applied, so the pre-step sees the updated flags and user info.
                            startQyGameAcceleratePreStep(game)
                            return
                        }
                        QyAccelerator.getInstanceOrNull()?.let {
                            it.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                210,
                                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_empty),
                                accGameInfo.accGamePkgName,
                                accGameInfo.accGameZoneFlag
                            )
                        }
                    } else {
                        // Code 211 covers a response that gave no games, including one that
                        // converted to null.
                        QyAccelerator.getInstanceOrNull()?.let {
                            it.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                211,
                                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                                accGameInfo.accGamePkgName,
                                accGameInfo.accGameZoneFlag
                            )
                        }
                    }
                }

                override fun onFailure(
                    errMsg: String?,
                    errCode: Int,
                    extra: Any?
                ): Boolean {
                    AccManager.getInstance().logDebug("=====load===game info===err=>(${errCode})${errMsg}")
                    // When the constructor's error hook returns true, no 212 event is sent; both
                    // paths return false.
                    if (getCheckHttpErrorCodeHint().invoke(errCode, errMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.let {
                        it.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            212,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                            accGameInfo.accGamePkgName,
                            accGameInfo.accGameZoneFlag
                        )
                    }
                    return false
                }
            }
        )
    }

    /**
     * Registers backup hosts for the configured server URLs, starts the unified config init, and
     * always returns null.
     */
    override fun isAccelerating(): Boolean? {
        // Two maps: each configured URL to its bucket name, and each bucket name to its fallback
        // URLs.
        val backupServerDomainBuckets = HashMap<String, String>()
        val backupServerIpBuckets = HashMap<String, List<String>>()

        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase?.also {
            backupServerDomainBuckets[it] = "BaseUrl"
            backupServerIpBuckets["BaseUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.10"
            )
        }

        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine?.also {
            backupServerDomainBuckets[it] = "LineUrl"
            backupServerIpBuckets["LineUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.10"
            )
        }

        // The report URL gets a different fixed address from the base and line URLs.
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport?.also {
            backupServerDomainBuckets[it] = "ReportUrl"
            backupServerIpBuckets["ReportUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.20"
            )
        }

        // A URL whose config value is null gets no bucket; registration happens before
        // execUnifiedApiInitConfig is started.
        QyReqRequester.instance.enableBackupDomainAbility(
            backupServerDomainBuckets = backupServerDomainBuckets,
            backupServerIpBuckets = backupServerIpBuckets
        )

        execUnifiedApiInitConfig(
            useGameAccInfo = { _ ->
                //完了后默认取消测试
                cancelNodeTest()
            }
        )
        return null
    }

    override fun requestQyUserToken(
        reason: String?,
        appID: Any?,
        result: ((ret: Boolean?, errMsg: String?) -> Any?)?
    ) {
    }

    override fun notifyVpnEvent(
        from: String?,
        reason: String?,
        eventID: Int,
        action: String?,
        extraData: Any?
    ) {
    }

    /**
     * Exposes the constructor's error hook; loadGameZones calls it from its failure callback.
     */
    fun getCheckHttpErrorCodeHint(): (code: Int, msg: String?) -> Boolean {
        return this.checkHttpErrorCodeHint
    }

    /**
     * Returns accSessionId as is, so the value is whatever the constructor or a later assignment
     * set.
     */
    override fun getLastUpdateTime(): Long {
        return accSessionId
    }

    /**
     * Exchanges a user token for a login credential. A null or blank token only clears the
     * requester's token and reports success; otherwise the returned credential, not the given
     * token, becomes the stored token. Any failure also clears the stored token.
     */
    override fun updateQyUserToken(
        setOrDelTokenStr: String?,
        setOrDelQyUserInfo: String?,
        extraInfo: String?,
        result: ((success: Boolean?, errMsg: String?, authSign: String?) -> Unit)?,
    ) {
        AccManager.getInstance()
            .logDebug("=====updateExecQyUserToken===setOrDelTokenStr=>${setOrDelTokenStr}")
        if (setOrDelTokenStr.isNullOrBlank()) {
            QyReqRequester.instance.updateQyUserToken(
                setOrDelTokenStr = null
            )
            result?.invoke(true, null, null)
        } else {
            // The given token is sent as the token parameter, together with the configured client
            // type converted to a string.
            QyReqRequester.instance.execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/get_info",
                QyReqRequester.RequestMode.GetByNormal,
                mapOf(
                    "token" to setOrDelTokenStr,
                    "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString(),
                ),
                requestTag = null,
                callback = object : QyReqRequesterAllCallback {
                    override fun onSuccess(data: String?, tag: Any?, extra: Any?) {

                        fun getPermDataJSONObject(result: String?): JSONObject? {
                            return JsonUtils.parseJsonObject(result)
                        }
                        val jsonRespData = getPermDataJSONObject(data)

                        // Success needs a parsed JSON object with a non-blank login_credential; a
                        // null parse result, a missing key or a blank value all fall through to
                        // the failure result below.
                        if (jsonRespData != null && jsonRespData.has("login_credential")) {
                            val loginCredential = jsonRespData.optString("login_credential")
                            if (!loginCredential.isNullOrBlank()) {
                                QyReqRequester.instance.updateQyUserToken(
                                    setOrDelTokenStr = loginCredential
                                )
                                // Existing user info is updated in place; only when none exists is
                                // a new entity created that holds just the credential.
                                if (constantBean.qyUserInfoBean != null) {
                                    constantBean.qyUserInfoBean!!.login_credential = loginCredential
                                } else {
                                    constantBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity(
                                        login_credential = loginCredential
                                    )
                                }
                                // uid and username are copied only when their keys are present;
                                // username is stored as member_name.
                                if (jsonRespData.has("uid")) {
                                    constantBean.qyUserInfoBean?.uid =
                                        jsonRespData.optString("uid")
                                }
                                if (jsonRespData.has("username")) {
                                    constantBean.qyUserInfoBean?.member_name =
                                        jsonRespData.optString("username")
                                }
                                // getSpeedTestListener returns accCallback, so the same listener
                                // that loadGameZones uses is told about the new user info before
                                // result is called.
                                getSpeedTestListener()?.onUserInfoUpdated(constantBean.qyUserInfoBean)
                                result?.invoke(true, null, null)
                                return
                            }
                        }
                        // Reached for every response without a usable credential, so a token from
                        // an earlier call does not stay active.
                        QyReqRequester.instance.updateQyUserToken(
                            setOrDelTokenStr = null
                        )
                        result?.invoke(false, "login_credential is empty", null)
                    }

                    override fun onFailure(
                        errMsg: String?,
                        errCode: Int,
                        extra: Any?
                    ): Boolean {
                        AccManager.getInstance()
                            .logDebug("=====updateExecQyUserToken===err=>(${errCode})${errMsg}")
                        // Request failures also clear the stored token and pass errMsg on to
                        // result.
                        QyReqRequester.instance.updateQyUserToken(
                            setOrDelTokenStr = null
                        )
                        result?.invoke(false, errMsg, null)
                        return false
                    }
                }
            )
        }
    }

    /**
     * Chooses the node for a session and passes it, with a retry node, to applyUseNode, or reports
     * a failure code through result. A null accGameInfo marks a delay-detect run, which logs with
     * a "(delayDetect)" prefix and leaves accCallback, isUseExclusiveNode and the exclusive-node
     * event untouched.
     */
    override fun checkHandleUnifiedUsedZoneNode(
        accGameInfo: QyAcctGameInfo?,
        nodeList: List<QyAcctNodeBean.Node?>?,
        exclusiveNode: QyAcctNodeBean.Node?,
        untApiToken: String?,
        result: ((
            code: Int?,
            msg: String?
        ) -> Unit)?,
        applyUseNode: ((
            node: QyAcctNodeBean.Node?,
            retryNode: QyAcctNodeBean.Node?,
        ) -> Unit)
    ) {
        // An exclusive node is used only if the inherited isUseExclusiveNode flag is true and the
        // node has both a non-blank public_ip and a udping_port; otherwise the zone's list is
        // used.
        if (true == isUseExclusiveNode
            && !exclusiveNode?.public_ip.isNullOrBlank()
            && exclusiveNode?.udping_port != null
        ) {

            // The retry node is the first list entry on a different IP whose accMode equals the
            // chosen node's retryMode, or null when none matches; the same rule is applied to the
            // chosen node below.
            val accelerateRetryNode = nodeList?.firstOrNull { item ->
                item?.public_ip != exclusiveNode.public_ip && item?.accMode == exclusiveNode.retryMode
            }

            AccManager.getInstance().logDebug(
                "======${
                    if (accGameInfo == null) {
                        "(delayDetect)"
                    } else {
                        ""
                    }
                }使用独享节点==>nodeIp:${exclusiveNode.public_ip},nodePort:${exclusiveNode.udping_port},nodeMode:${exclusiveNode.support_protocol},accRetryNodeBean:${accelerateRetryNode}"
            )
            if (null != accGameInfo) {
                isUseExclusiveNode = true

                accCallback?.setProtocol(exclusiveNode.support_protocol)
                // The exclusive node is reported with a fixed delay of 9999.0f, since no ping is
                // done on this path.
                accCallback?.setNode(
                    nodeIp = exclusiveNode.public_ip,
                    nodePort = exclusiveNode.udping_port,
                    nodeName = exclusiveNode.node_name,
                    nodeDelay = 9999.0f
                )

                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    extraType = "QyAccProcessStrategyCallExtraTag",
                    event = QyAccelerator.AccEventType.UsedExclusiveNode,
                    inputData = exclusiveNode,
                    pkgName = constantBean.curFocusAccGamePkgName,
                    zoneFlag = constantBean.curFocusAccGameZoneFlag
                )
            }
            // untApiToken is stored on the node as its area name on both the exclusive path and
            // the chosen-node path.
            exclusiveNode.setBelongAreaName(untApiToken)
            applyUseNode.invoke(exclusiveNode, accelerateRetryNode)
            return
        }
        // Leaving the exclusive path for a real game clears the flag and sends the same event with
        // null input.
        if (null != accGameInfo) {
            isUseExclusiveNode = false
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                extraType = "QyAccProcessStrategyCallExtraTag",
                event = QyAccelerator.AccEventType.UsedExclusiveNode,
                inputData = null,
                pkgName = constantBean.curFocusAccGamePkgName,
                zoneFlag = constantBean.curFocusAccGameZoneFlag
            )
        }
        // A blank untApiToken is passed as null, so ignoreDelayNodeIp is either null or non-blank;
        // localAreaFlag keeps its default of true, which enables the random fallback.
        execNodeListChooseNode(
            nodeList = nodeList,
            ignoreDelayNodeIp = if (untApiToken.isNullOrBlank()) {
                null
            } else {
                untApiToken
            },
            resultCallback = { isSucc, isSwap, nodeName, nodeIp, nodePort, nodeMode, nodeDelay, nodeBean ->
                val accelerateRetryNode = nodeList?.firstOrNull { item ->
                    item?.public_ip != nodeBean?.public_ip && item?.accMode == nodeBean?.retryMode
                }
                AccManager.getInstance().logDebug(
                    "======${
                        if (accGameInfo == null) {
                            "(delayDetect)"
                        } else {
                            ""
                        }
                    }选择节点结果==>isSuccess:${isSucc},isSpeedTest:${isSwap},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${nodeDelay},accRetryNodeBean:${accelerateRetryNode}"
                )
                if (isSucc && nodeBean != null) {
                    if (null != accGameInfo) {
                        accCallback?.setProtocol(nodeMode)
                        accCallback?.setNode(
                            nodeIp = nodeIp,
                            nodePort = nodePort,
                            nodeName = nodeName,
                            nodeDelay = nodeDelay
                        )
                    }
                    nodeBean.setBelongAreaName(untApiToken)
                    applyUseNode.invoke(nodeBean, accelerateRetryNode)
                } else {
                    // isSwap is true only when execNodeListChooseNode reached the ping stage, so a
                    // ping failure gives 253 with the speed-test message, while an empty list or a
                    // failed random or single-node pick gives 257.
                    result?.invoke(
                        if (isSwap) 253 else 257,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                            if (isSwap) ResourceIds.Strings.msg_speed_test_fail else ResourceIds.Strings.msg_node_select_fail
                        )
                    )
                }
            }
        )
    }

    /**
     * Reads the success record by the game's SDK id and current zone id; notifyNodeSpeedResult
     * writes the entries of that record.
     */
    override fun getLastAccNodeIp(accGameInfo: QyAcctGameInfo): String? {
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            accGameInfo.sdkUseGameAccInfo?.id,
            getCurGameUseZoneId(accGameInfo)
        )
    }

    /**
     * Loads zone data for a package and reports through back: 900 if the SDK instance is missing
     * or its context is not initialized, 910 for an empty result and 920 for a request failure.
     */
    override fun loadQyGameZoneData(
        pkgName: String?,
        back: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?
    ) {
        QyAccelerator.getInstanceOrNull()?.let {
            if (it.checkApplicationContextIsInit()) {
                QyReqRequester.instance.execReqApiRequest(
                    "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
                    QyReqRequester.RequestMode.GetByNormal,
                    mapOf(
                        "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType,
                        "package_name" to pkgName,
                    ),
                    requestTag = null,
                    callback = object : QyReqRequesterAllCallback {
                        override fun onSuccess(data: String?, tag: Any?, extra: Any?) {
                            val gameDetailListBean =
                                JsonUtils.fromJson(data, QyGameDetailListBean::class.java)
                            val gameList = gameDetailListBean?.convertDetailGameToQyGame()
                            if (!gameList.isNullOrEmpty()) {
                                // 过滤数据
                                val gameZoneHashMap = LinkedHashMap<String, Any?>()
                                // Keeps the first game seen for each package name, in response
                                // order; later duplicates and games without a package name are
                                // skipped, and a zone_info may be null in the map. E.g. games A
                                // (pkg p), B (pkg p) and C (pkg q) give {p: A.zone_info, q:
                                // C.zone_info}.
                                for (game in gameList) {
                                    val packageName = game.package_name
                                    if (packageName != null && !gameZoneHashMap.containsKey(packageName)) {
                                        gameZoneHashMap[packageName] = game.zone_info
                                    }
                                }
                                // Success is reported even when no game had a package name and the
                                // map is empty.
                                back?.loadQyGameZoneDataWithDefaults(
                                    true, gameZoneMap = gameZoneHashMap
                                )
                                return
                            }
                            back?.loadQyGameZoneDataWithDefaults(
                                false,
                                910, "Return game zone data is empty, please try again!"
                            )
                        }

                        override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
                            AccManager.getInstance()
                                .logDebug("=====load===game zone===err=>(${errCode})${errMsg}")
                            back?.loadQyGameZoneDataWithDefaults(
                                false,
                                920, errMsg
                            )
                            return false
                        }
                    }
                )
                // Returning here leaves the 900 report below for the uninitialized cases only.
                return
            }
        }
        back?.loadQyGameZoneDataWithDefaults(
            false,
            900, "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    /**
     * Codes here: 800 when the SDK is not ready, 810 for a blank user token, 820 for a request
     * failure, and 830 for a response without a positive server_at or without accounts.
     */
    override fun loadQyUserPermissionData(back: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?) {
        QyAccelerator.getInstanceOrNull()?.let {
            if (it.checkApplicationContextIsInit()) {
                val untApiToken = QyAccelerator.getInstanceOrNull()?.qyUserToken
                // The token is only checked for presence here; it is not among the request
                // parameters.
                if (!untApiToken.isNullOrBlank()) {
                    QyReqRequester.instance.execReqApiRequest(
                        "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/account",
                        QyReqRequester.RequestMode.GetByNormal,
                        requestTag = null,
                        callback = object : QyReqRequesterAllCallback {
                            override fun onSuccess(data: String?, tag: Any?, extra: Any?) {
                                val jsonRespData =
                                    JsonUtils.fromJson(data, QyUserInfoBean::class.java)
                                // A missing body or server_at becomes 0 and fails the check, so
                                // e.g. server_at = 0 with accounts present still gives 830.
                                val serverAt = jsonRespData?.server_at ?: 0L
                                if (serverAt > 0) {
                                    if (!jsonRespData?.member?.accounts.isNullOrEmpty()) {
                                        back?.loadQyUserPermissionDataWithDefaults(
                                            true,
                                            accounts = jsonRespData!!.member!!.accounts,
                                            serverAt = jsonRespData.server_at
                                        )
                                        return
                                    }
                                }
                                back?.loadQyUserPermissionDataWithDefaults(
                                    false,
                                    830,
                                    "Return user permission data has empty, please try again!"
                                )
                            }

                            override fun onFailure(
                                errMsg: String?,
                                errCode: Int,
                                extra: Any?
                            ): Boolean {
                                AccManager.getInstance()
                                    .logDebug("=====load===user permission===err=>(${errCode})${errMsg}")
                                back?.loadQyUserPermissionDataWithDefaults(
                                    false,
                                    820, errMsg
                                )
                                return false
                            }
                        }
                    )
                } else {
                    back?.loadQyUserPermissionDataWithDefaults(
                        false,
                        810,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty)
                    )
                }
                // Returning here leaves the 800 report below for the uninitialized cases only.
                return
            }
        }
        back?.loadQyUserPermissionDataWithDefaults(
            false,
            800,
            "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    /**
     * The listener given to the constructor; updateQyUserToken sends user-info updates through
     * this getter.
     */
    override fun getSpeedTestListener(): AcctEventListener? {
        return this.accCallback
    }

    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean {
        return this.constantBean
    }

    /**
     * The geo-IP database flag and path go to the callback before the unified process starts for
     * this game.
     */
    override fun setFocusGame(accGameInfo: QyAcctGameInfo) {
        accCallback?.setGeoIpDb(
            getUseGeoIpDbFileFlag(),
            getUseGeoIpDbFilePath()
        )
        startUnifiedAccProcess(
            accGameInfo
        )
    }

    /**
     * Picks one node from nodeList using the persisted failure record, a ping of the remaining
     * candidates and a random fallback. Every result goes to resultCallback, whose isSwap flag is
     * false before the ping stage and true once pingNodeList was used.
     */
    fun execNodeListChooseNode(
        nodeList: List<QyAcctNodeBean.Node?>?,
        ignoreDelayNodeIp: String? = null,
        localAreaFlag: Boolean? = true,
        resultCallback: ((
            isSuccess: Boolean,
            isSwap: Boolean,
            nodeName: String?,
            nodeIp: String?,
            nodePort: Int?,
            nodeMode: String?,
            nodeDelay: Float?,
            nodeBean: QyAcctNodeBean.Node?,
        ) -> Unit)? = null,
    ) {
        // A null or empty list fails at once with empty strings, -1 values and a null node.
        if (nodeList.isNullOrEmpty()) {
            resultCallback?.invoke(false, false, "", "", -1, "", -1f, null)
            return
        }
        // The 24-hour expiry from notifyNodeSpeedResult is applied here too, so an expired record
        // is deleted even when no test result is being written.
        var validNodeList = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
            ?: QyAccDomesticNodeResultRecord()
        if (System.currentTimeMillis() - validNodeList.recordTimestamp > 86400000L) {
            //过期了，重置数据
            QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
            validNodeList = QyAccDomesticNodeResultRecord()
        }

        val chooseNodeList = ArrayList<QyAcctNodeBean.Node?>()
        // With no history every entry is a candidate, null entries included; with history, null
        // entries are dropped.
        if (validNodeList.recordHashMap.isNullOrEmpty()) {
            chooseNodeList.addAll(nodeList)
        } else {
            nodeList.forEach zoneNodeForEach@{ item ->
                if (item == null) {
                    return@zoneNodeForEach
                }
                // Counts failures among the IP's latest results and tracks the newest failure
                // time; an IP with no history keeps both at zero and is always kept.
                var agoFailCount = 0
                var lastFailTimestamp: Long = 0
                // only the 8 most recent results count
                validNodeList.recordHashMap[item.public_ip]?.reversed()?.let {
                    // return@forEachIndexed only skips the current element, so entries past index
                    // 7 are still visited but ignored.
                    it.forEachIndexed { index, bean ->
                        if (index >= 8) {
                            return@forEachIndexed
                        }
                        if (bean.isAccSuccess)
                            return@forEachIndexed
                        // E.g. newest-first results [fail, ok, fail, fail] give agoFailCount 3.
                        agoFailCount++
                        lastFailTimestamp =
                            maxTimestamp(bean.accResultTimestamp, lastFailTimestamp)
                    }
                }
                // A node is left out only if it has at least 3 failures among its 8 latest results
                // and its latest failure is at most 30 minutes old (1000 * 60 * 30 = 1,800,000
                // ms). For example, 3 failures with the newest one 10 minutes ago drops the node,
                // but the same failures 40 minutes ago keep it.
                if (agoFailCount >= 3 && lastFailTimestamp > 0) {
                    if (System.currentTimeMillis() - lastFailTimestamp <= 1000 * 60 * 30) {
                        //超3次失败，数次距离现在时间未超过有效阈值,ban掉节点
                        AccManager.getInstance()
                            .logDebug("=========execNodeListChooseNode=======>节点${item.public_ip}被Ban掉")
                        return@zoneNodeForEach
                    }
                }
                chooseNodeList.add(item)
            }
        }
        // When every node was banned, the random pick is made over the full nodeList, banned nodes
        // included, not over chooseNodeList.
        if (chooseNodeList.isEmpty()) {
            //兜底，随机选一个出来
            val rdSelectNodeIndex = if (localAreaFlag == true) {
                // When localAreaFlag is not true the index is -1, which fails the check below; a
                // null entry at the random index also fails, with no second draw.
                Random().nextInt(nodeList.size)
            } else {
                -1
            }
            if (rdSelectNodeIndex >= 0 && rdSelectNodeIndex < nodeList.size && nodeList[rdSelectNodeIndex] != null) {
                //随机选一个
                nodeList[rdSelectNodeIndex]!!.let {
                    resultCallback?.invoke(
                        true, false,
                        it.node_name,
                        it.public_ip,
                        it.udping_port,
                        it.support_protocol,
                        -1f,
                        it
                    )
                }
            } else {
                resultCallback?.invoke(false, false, "", "", -1, "", -1f, null)
            }
            return
        }
        // A single candidate is returned without a ping, with delay -1f and isSwap false.
        if (1 == chooseNodeList.size) {
            //只有一个节点
            if (chooseNodeList[0] != null) {
                chooseNodeList[0]!!.let {
                    resultCallback?.invoke(
                        true, false,
                        it.node_name,
                        it.public_ip,
                        it.udping_port,
                        it.support_protocol,
                        -1f,
                        it
                    )
                }
            } else {
                resultCallback?.invoke(false, false, "", "", -1, "", -1f, null)
            }
            return
        }
        //超出1个节点
        NodeSpeedTester.getInstance().pingNodeList(
            chooseNodeList,
            NodeSpeedTester.PingType.UdpNeedAddNodeDelay,
            ignoreDelayNodeIp,
            resultCallback = { isSuccess, nodeName, nodeIp, nodePort, nodeMode, nodeDelay, selectNode, _ ->
                val noNodeDelay = -1f
                AccManager.getInstance()
                    .logDebug("=======node延迟测速最终结果=====>isSuccess:${isSuccess},isEmptyRandom:${localAreaFlag},nodeName:${nodeName},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${nodeDelay},selectNode:${selectNode}")
                if (isSuccess && selectNode != null) {
                    // pingNodeList runs for two or more candidates and receives ignoreDelayNodeIp;
                    // on success the selected node is returned with isSwap true and a delay of -1f
                    // rather than the nodeDelay from the ping.
                    resultCallback?.invoke(
                        true, true,
                        selectNode.node_name,
                        selectNode.public_ip,
                        selectNode.udping_port,
                        selectNode.support_protocol,
                        noNodeDelay,
                        selectNode
                    )
                } else {
                    // A random pick from the full nodeList happens only when the ping failed and
                    // localAreaFlag is true; a success without a selected node skips it.
                    val rdSelectNodeIndex = if (!isSuccess && true == localAreaFlag) {
                        Random().nextInt(nodeList.size)
                    } else {
                        -1
                    }
                    if (rdSelectNodeIndex >= 0 && rdSelectNodeIndex < nodeList.size && nodeList[rdSelectNodeIndex] != null) {
                        nodeList[rdSelectNodeIndex]!!.let {
                            resultCallback?.invoke(
                                true, true,
                                it.node_name,
                                it.public_ip,
                                it.udping_port,
                                it.support_protocol,
                                noNodeDelay,
                                it
                            )
                        }
                    } else {
                        // Otherwise the ping's own values are passed on, so isSuccess may be true
                        // here with a null node, which checkHandleUnifiedUsedZoneNode treats as a
                        // failure.
                        resultCallback?.invoke(isSuccess, true, nodeName, nodeIp, nodePort, nodeMode, nodeDelay, selectNode)
                    }
                }
            }
        )
    }
}
