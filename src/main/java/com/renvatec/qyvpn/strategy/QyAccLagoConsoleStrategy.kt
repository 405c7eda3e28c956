/*
 * Starts a game acceleration through a chain of asynchronous HTTP steps, where each step begins
 * from the success callback of the one before it. setFocusGame checks the account for the focused
 * zone. The member-password call then decrypts the CN2 credentials and stores them on the shared
 * constant bean, and the node call hands the assigned nodes to a latency test. The CN2 and
 * split-flow calls build and write a routing config before startGameAccForStartVpn is invoked with
 * the chosen mode. Any failure or empty answer ends the chain with a numbered VPN event, each step
 * using its own range of codes, unless checkHttpErrorCodeHint claims the HTTP error first;
 * loadGameZones has to run before the chain so the user info and the hotspot flag are in place.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.QyAccelerator.AccMode
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import res.ResourceIds
import app.log.AccManager
import app.log.NodeSpeedTester
import app.log.FileHashManager
import acct.AcctEventListener
import unnamed.AccResourceFiles
import unnamed.AesCrypto
import unnamed.JsonUtils
import unnamed.TripleDesCrypto

/**
 * The two function parameters connect this strategy to its owner. checkHttpErrorCodeHint is asked
 * first on every HTTP failure, and when it returns true the step stops without posting its own
 * event. startGameAccForStartVpn is the last call of a successful run and receives the game, the
 * public node, the mode, the hotspot flag, the name-server block and the zone flag.
 * serverDiffMills starts from the constructor value until the server time request replaces it.
 */
class QyAccLagoConsoleStrategy(
    private var serverDiffMills: Long,
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val listener: AcctEventListener?,
    val checkHttpErrorCodeHint: (errCode: Int?, errMsg: String?) -> Boolean,
    val startGameAccForStartVpn: (
        qyAccGameInfo: QyAcctGameInfo,
        publicNode: QyAcctNodeBean.Node?,
        accMode: AccMode,
        hotSpotAccelerate: Boolean,
        nsServer: DomainSplitFlowConfig.NsServer?,
        zoneFlag: String?,
    ) -> Unit,
) : QyUnifiedProcessStrategy(
    constantVariableBean,
    listener,
    checkHttpErrorCodeHint
), QyAccProcessStrategy {
    /**
     * Set only by loadGameZones and read when the VPN is started, so a chain run without a fresh
     * loadGameZones uses the previous value, which is false at first.
     */
    private var hotSpotAccelerate: Boolean = false


    companion object {
        /**
         * Compared against QyGameInfoBean.Game.tag in loadGameZones. Only an exact string match
         * with this value turns hotspot acceleration on.
         */
        const val TypeForHotSpotAccelerate = "TypeForHotSpotAccelerate"
        /**
         * A tag equal to this value, like any other tag, leaves hotSpotAccelerate false, because
         * loadGameZones tests only for TypeForHotSpotAccelerate.
         */
        const val TypeForOthersAccelerate = "TypeForOthersAccelerate"
    }

    /**
     * Builds the CN2 server entry from the member name and password on the shared user bean, so
     * requestMemberPassword must already have filled them. When the config asks for CN2, it
     * fetches the game's CN2 config and hands it to the node tester. Cn2LoadResultCallback carries
     * every argument of this call so the run can continue once the test finishes. Without CN2 it
     * goes straight to requestSplitFlow.
     */
    private fun requestCn2Nodes(
        qyAccGameInfo: QyAcctGameInfo,
        zoneConfig: JSONObject,
        publicNode: QyAcctNodeBean.Node?,
        accMode: String?,
        zoneNodes: ArrayList<String>?,
    ) {
        // Created before the branch so that both the tested and the skipped CN2 paths carry the
        // same credentials; with no user info both fields are null.
        val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
            constantBean.qyUserInfoBean?.member_name,
            constantBean.qyUserInfoBean?.member_pwd
        )
        // The comparison with true treats a missing accelerator instance or config as CN2 not
        // being needed, which sends the run down the split-flow branch.
        if (QyAccelerator.getInstance()?.qyAccConfig?.isNeedCn2 == true) {
            // The game id is converted with toString on a nullable value, so a game without SDK
            // info sends the text "null". ljb_ip is always sent as an empty string.
            QyReqRequester.getInstance().execReqApiRequest(
                url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/client/get_game_cn2_node",
                requestType = QyReqRequester.RequestMode.GetByNormal,
                paramsList = listOf(
                    "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "app_type" to "${QyAccelerator.getInstance()?.qyAccConfig?.appType}",
                    "ljb_ip" to "",
                    "client_type" to "${QyAccelerator.getInstance()?.qyAccConfig?.clientType}",
                ),
                isNeedRetry = false,
                callback = object : QyReqRequesterAllCallback() {
                    override fun onFailure(
                        errorMessage: String?,
                        errCode: Int,
                        extra: Any?,
                    ): Boolean {
                        // The raw code and message are logged before the hint is consulted, so
                        // every failure leaves a trace even when no event is posted.
                        AccManager.getInstance().logDebug("=====load====cn2====err=>($errCode)$errorMessage")
                        // True means the hint has dealt with the error itself, so this step ends
                        // quietly. Both paths return false to the requester.
                        val isContinue = checkHttpErrorCodeHint(errCode, errorMessage)
                        if (isContinue) return false
                        // 261 marks a failed CN2 request, as distinct from 260 for an answer that
                        // arrived without a cn2_config.
                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            261,
                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                        return false
                    }

                    override fun onSuccess(
                        resultBody: String?,
                        extra: Any?,
                        extra2: Any?,
                    ) {
                        // A null body, JSON that does not map to the bean, or a missing cn2_config
                        // all lead to the 260 event in the else branch. Otherwise the port list is
                        // applied and the converted config is tested without the first flag and
                        // with 0 as the numeric argument.
                        val cn2RespBean =
                            JsonUtils.json2Bean(resultBody, AccCn2NodeInfoBean::class.java) as AccCn2NodeInfoBean?
                        if (cn2RespBean?.cn2_config != null) {
                            /* 获取到CN2通道配置 */
                            cn2RespBean.cn2_config.proxy_port_list?.forEach { item ->
                                if (item?.proxy_name == "tun2socks") {
                                    // Only entries whose proxy_name is "tun2socks" supply ports;
                                    // each match is passed to setPortList in list order, and
                                    // entries with any other name are ignored.
                                    cn2Server.setPortList(item.port)
                                }
                            }
                            // 去测试地址
                            NodeSpeedTester.getInstance().testCn2Nodes(
                                cn2RespBean.cn2_config.convertToUnifiedTrafficCn2Config(),
                                false,
                                0,
                                Cn2LoadTestAdapter(this@QyAccLagoConsoleStrategy),
                                Cn2LoadResultCallback(
                                    cn2Info = cn2Server,
                                    nodeInfoBean = cn2RespBean,
                                    accStrategy = this@QyAccLagoConsoleStrategy,
                                    qyAccGameInfo = qyAccGameInfo,
                                    zoneConfig = zoneConfig,
                                    publicNode = publicNode,
                                    accMode = accMode,
                                    zoneNodes = zoneNodes,
                                ),
                            )
                        } else {
                            // Code 260: the CN2 request succeeded but returned no usable config,
                            // so nothing is tested and split flow is never reached from this
                            // branch.
                            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                260,
                                QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                                constantBean.curFocusAccGamePkgName,
                                constantBean.curFocusAccGameZoneFlag
                            )
                        }

                    }

                }
            )
        } else {
            // Records 0 for both checks, so the cn2 block that requestSplitFlow writes still
            // exists but carries zeroed check values.
            cn2Server.setCn2Check(0)
            cn2Server.setCn2DnCheck(0)
            // 分流接口
            this.requestSplitFlow(
                qyAccGameInfo = qyAccGameInfo,
                zoneConfig = zoneConfig,
                publicNode = publicNode,
                accMode = accMode,
                zoneNodes = zoneNodes,
                cn2Server = cn2Server
            )
        }
    }

    /**
     * The last network step. With split flow enabled, it downloads the encrypted split-flow rules,
     * decrypts them, writes a combined divert, cn2 and local JSON file and starts the VPN in the
     * mode derived from accMode. With split flow disabled, it starts at once in QyVpn mode with no
     * name servers and no zone flag.
     */
    private fun requestSplitFlow(
        qyAccGameInfo: QyAcctGameInfo,
        zoneConfig: JSONObject,
        publicNode: QyAcctNodeBean.Node?,
        accMode: String?,
        zoneNodes: ArrayList<String>?,
        cn2Server: DomainSplitFlowConfig.Cn2Info.Server
    ) {
        // zone_flag comes from the JSON passed down as zoneConfig, which on the account path is
        // the account-detail response. A missing key gives null, and null is forwarded to
        // startGameAccForStartVpn.
        val zoneFlag = if (zoneConfig.has("zone_flag")) {
            zoneConfig.getString("zone_flag")
        } else {
            null
        }
        // As with CN2, a missing instance or config counts as disabled and takes the direct start
        // in the else branch.
        if (QyAccelerator.getInstance()?.qyAccConfig?.isNeedSplitFlow == true) {
            // split_flow_flag was stored on the zone by requestAccountDetail and is sent empty
            // when the zone is missing. conf_version is always sent empty.
            QyReqRequester.getInstance().execReqApiRequest(
                url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/ljb_share/get_split_flow",
                requestType = QyReqRequester.RequestMode.GetByNormal,
                paramsList = listOf(
                    "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                    "conf_version" to "",
                    "split_flow_flag" to (qyAccGameInfo.sdkUseGameAccZone?.split_flag ?: ""),
                    "version" to "${QyAccelerator.getInstance()?.qyAccConfig?.appVersion}",
                    "client_type" to "${QyAccelerator.getInstance()?.qyAccConfig?.clientType}",
                ),
                isNeedRetry = false,
                callback = object : QyReqRequesterAllCallback() {
                    override fun onFailure(
                        errorMessage: String?,
                        errCode: Int,
                        extra: Any?,
                    ): Boolean {
                        // Same failure handling as the other steps: log first, then let the hint
                        // decide whether an event is posted.
                        AccManager.getInstance().logDebug("=====load====flow====err=>($errCode)$errorMessage")
                        val isContinue = checkHttpErrorCodeHint(errCode, errorMessage)
                        if (isContinue) return false
                        // 271 marks a failed split-flow request, as distinct from the 270s codes
                        // for bad answers.
                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            271,
                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                        return false
                    }

                    // Checks run in order. First the body must parse (270 otherwise), then
                    // split_flow must be present and non-blank (272 otherwise), then the decrypted
                    // text must parse as JSON (273 otherwise). Only after all three pass is the
                    // file written and the VPN started.
                    override fun onSuccess(
                        resultBody: String?,
                        extra: Any?,
                        extra2: Any?,
                    ) {
                        // parseJsonObject yields null for a null or non-JSON body, which leads to
                        // the 270 event.
                        val bodyJson = JsonUtils.parseJsonObject(resultBody)
                        if (bodyJson != null) {
                            if (bodyJson.has("split_flow")) {
                                val data = bodyJson.getString("split_flow")
                                // A present but blank field gets the same 272 event as a missing
                                // one, so the client cannot tell them apart.
                                if (!data.isNullOrBlank()) {
                                    // 数据解密
                                    val resultJson = AesCrypto.instance.decryptWithAes(
                                        QyAccelerator.getInstance()?.qyAccConfig?.aesDecryptPwd,
                                        QyAccelerator.getInstance()?.qyAccConfig?.aesDecryptIvS,
                                        bodyJson.getString("split_flow")
                                    )
                                    // The decrypted text is trimmed before parsing. A null trim
                                    // result or a parse exception gives null and the 273 event
                                    // instead of an exception escaping the callback.
                                    val bodyJObj: JSONObject? = try {
                                        val bodyJsonJson = AccManager.getInstance().trimString(resultJson)
                                        if (bodyJsonJson != null) {
                                            JSONObject(bodyJsonJson)
                                        } else {
                                            null
                                        }
                                    } catch (ex: Exception) {
                                        AccManager.getInstance().logDebug("====分流Json转换异常====>:${ex.message}")
                                        null
                                    }
                                    if (bodyJObj != null) {
                                        // Device IPs are read at this point, so the saved local
                                        // block reflects the network state at the moment split
                                        // flow arrives.
                                        val localIpArr = AccManager.getInstance()
                                            .getLocalIpList(QyAccelerator.getInstance()?.qyApplication)
                                        // The saved document has three keys. divert holds the
                                        // decrypted rules unchanged, cn2 holds the CN2 server
                                        // built by requestCn2Nodes, and local holds the device
                                        // IPs. cn2 and local are left out when toJson returns
                                        // null.
                                        val saveJson = JSONObject()
                                        saveJson.put("divert", bodyJObj)
                                        val cn2Config = JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))
                                        if (cn2Config != null) {
                                            saveJson.put("cn2", JSONObject(cn2Config))
                                        }
                                        // The local entry uses the first local IP as its main
                                        // address and also lists all of them, with an empty first
                                        // argument and 24 as the last argument.
                                        val lInfo = DomainSplitFlowConfig.LocalInfo(
                                            DomainSplitFlowConfig.LocalInfo.Server(
                                                "",
                                                localIpArr[0],
                                                localIpArr,
                                                24
                                            )
                                        )
                                        // Serialised through JsonUtils and re-parsed into a
                                        // JSONObject, so the file holds a nested object rather
                                        // than a quoted string.
                                        val lJson = JsonUtils.toJson(lInfo)
                                        if (lJson != null) {
                                            saveJson.put("local", JSONObject(lJson))
                                        }

                                        // The full text, credentials included, goes only to the
                                        // file, never to the log.
                                        val jsonConfig = saveJson.toString()
                                        // The config holds the CN2 credentials, so only the event is logged
                                        AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>")
                                        // The file is written before the VPN start call, so the
                                        // started VPN can read the new config and not the one from
                                        // a previous run.
                                        AccResourceFiles.getInstance().writeText(
                                            File(
                                                AccResourceFiles.getInstance()
                                                    .getDirPath(QyAccelerator.getInstance()?.qyApplication)
                                            ),
                                            jsonConfig
                                        )
                                        // The same decrypted text is parsed a second time, this
                                        // time as a DomainSplitFlowConfig, only to pull out
                                        // ns_server. If this parse yields null, the VPN starts
                                        // without name servers.
                                        val domainConfigBean = JsonUtils.json2Bean(
                                            AccManager.getInstance().trimString(resultJson),
                                            DomainSplitFlowConfig::class.java
                                        ) as DomainSplitFlowConfig?
                                        val extraAccPkgNameList = arrayListOf<String>()/* 清除上一次加速的包名 */
                                        // A null zoneNodes leaves the list empty, so the game's
                                        // extra package list is always replaced and never appended
                                        // to.
                                        zoneNodes?.let(extraAccPkgNameList::addAll)
                                        qyAccGameInfo.sdkUseGameAccInfo?.extraAccPkgNameList =
                                            extraAccPkgNameList
                                        // The mode is TeldaRex only when accMode equals TeldaRex's
                                        // serviceFlag; any other value, null included, picks
                                        // QyVpn. For example, setFocusGame passes
                                        // QyVpn.serviceFlag, so that path ends in QyVpn.
                                        startGameAccForStartVpn.invoke(
                                            qyAccGameInfo,
                                            publicNode,
                                            if (AccMode.TeldaRex.serviceFlag != accMode) AccMode.QyVpn else AccMode.TeldaRex,
                                            hotSpotAccelerate,
                                            domainConfigBean?.ns_server,
                                            zoneFlag
                                        )
                                    } else {
                                        // 273: the split_flow text decrypted to something that is
                                        // not a JSON object.
                                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                            "QyAccProcessStrategyCallBackTag",
                                            273,
                                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err),
                                            constantBean.curFocusAccGamePkgName,
                                            constantBean.curFocusAccGameZoneFlag
                                        )
                                    }
                                } else {
                                    // 272: the split_flow field was present but blank.
                                    QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        272,
                                        QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty),
                                        constantBean.curFocusAccGamePkgName,
                                        constantBean.curFocusAccGameZoneFlag
                                    )
                                }
                            } else {
                                // 272 again, here for a body that lacks the split_flow key
                                // altogether.
                                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    272,
                                    QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty),
                                    constantBean.curFocusAccGamePkgName,
                                    constantBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            // 270: the split-flow response body could not be parsed as JSON.
                            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                270,
                                QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null),
                                constantBean.curFocusAccGamePkgName,
                                constantBean.curFocusAccGameZoneFlag
                            )
                        }
                    }

                }
            )
        } else {
            /* 跳过分流配置信息 */
            startGameAccForStartVpn.invoke(
                qyAccGameInfo,
                publicNode,
                AccMode.QyVpn,
                hotSpotAccelerate,
                null,
                null
            )
        }

    }

    /**
     * Does nothing with the delay, loss, region or finish flag it receives.
     */
    override fun notifyNodeSpeedResult(
        nodeDelay: Int?,
        nodeLoss: Int?,
        serverRegionFlag: String?,
        isFinishChecking: Boolean
    ) {
    }

    /**
     * Requests the server's time and stores the offset from the local clock in serverDiffMills.
     * Every outcome passes the current offset to QyReqRequester through setServerLocalTimeDiffVal.
     */
    override fun cancelNodeTest() {
        // Only one server time request at a time; 1 = loading, 2 = loaded
        if (1 != serverNtpTimeFlag && 2 != serverNtpTimeFlag) {
            // The flag is marked as loading before the request goes out, so calls made while it is
            // in flight skip the request.
            serverNtpTimeFlag = 1
            QyReqRequester.getInstance().execReqApiRequest(
                url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/external/ntp_time",
                requestType = QyReqRequester.RequestMode.GetByNormal,
                isNeedRetry = false,
                callback = object : QyReqRequesterAllCallback() {
                    override fun onFailure(
                        errorMessage: String?,
                        errCode: Int,
                        extra: Any?,
                    ): Boolean {
                        // Reset to 0 so a later call retries. The requester still receives the
                        // previous offset.
                        serverNtpTimeFlag = 0
                        AccManager.getInstance().logDebug("=====load====ntp====err=>($errCode)$errorMessage")
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(lastUpdateTime)
                        return false
                    }

                    // The flag is reset before parsing, and only a parsed timestamp sets it to 2,
                    // after which calls stop requesting. A missing field, a bad body or an
                    // exception leaves 0, so the next call tries again.
                    override fun onSuccess(resultBody: String?, extra: Any?, extra2: Any?) {
                        val bodyJson = JsonUtils.parseJsonObject(resultBody)
                        serverNtpTimeFlag = 0
                        if (bodyJson != null) {
                            if (bodyJson.has("timestamp")) {
                                try {
                                    // The timestamp is in seconds and the local clock in
                                    // milliseconds. For example, a server value of 5000 s against
                                    // a local 4,998,000 ms gives 5,000,000 − 4,998,000 = 2000 ms,
                                    // meaning the server is ahead.
                                    setServerDiffMills(bodyJson.getLong("timestamp") * 1000 - System.currentTimeMillis())
                                    serverNtpTimeFlag = 2
                                } catch (ex: Exception) {
                                    // A timestamp that cannot be read as a long resets the offset
                                    // to 0 rather than keeping the old value.
                                    setServerDiffMills(0L)
                                    AccManager.getInstance().logDebug("=====load====ntp====field=>exception")
                                }
                                // lastUpdateTime returns serverDiffMills, so this logs the offset
                                // just stored.
                                AccManager.getInstance().logDebug("=====load====ntp====serverDiffMills:$lastUpdateTime")
                            } else {
                                AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                            }
                        } else {
                            AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                        }
                        // Runs on every success path, so the requester gets the current offset
                        // whether or not this response changed it.
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(lastUpdateTime)
                    }
                }
            )
        }
    }

    /**
     * Only type -1 returns something, the device info from AccManager; every other value, null
     * included, gives null.
     */
    override fun getSelectedNode(type: Int?): Any? {
        return if (type == -1) {
            AccManager.getInstance().getDeviceInfo(QyAccelerator.getInstance()?.qyApplication)
        } else null
    }

    /**
     * Prepares the shared state that the request chain relies on. It sets the hotspot flag from
     * the game's tag, adopts the user info carried in the game, keeps the login credential and the
     * accelerator token in step, and only then calls startQyGameAcceleratePreStep.
     */
    override fun loadGameZones(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (game: QyGameInfoBean.Game) -> Unit
    ) {
        // extraParam is expected to hold the game bean; when it is null, the 212 event is posted
        // and nothing else changes.
        val gameBean = qyAccGameInfo.extraParam as QyGameInfoBean.Game?
        if (gameBean != null) {
            // A game without a zone gets 211 and stops before the hotspot flag or the user info
            // are touched.
            if (gameBean.zone == null) {
                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    211,
                    QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
            } else {
                // True only when the tag is a String equal to TypeForHotSpotAccelerate; a null or
                // non-String tag gives false.
                hotSpotAccelerate =
                    gameBean.tag is String && TypeForHotSpotAccelerate == gameBean.tag as String
                // Only a QyUserInfoEntity in extra replaces the shared user bean. Otherwise the
                // bean from an earlier run stays in place and is what the later steps read.
                if (gameBean.extra != null && gameBean.extra is QyUserInfoBean.QyUserInfoEntity) {
                    constantBean.qyUserInfoBean =
                        gameBean.extra as QyUserInfoBean.QyUserInfoEntity

                    // Keeps the two tokens in step. A blank credential is filled from the
                    // accelerator's token, while a present one becomes the accelerator's token,
                    // and the no-op callback ignores the outcome of that update.
                    if (constantBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                        constantBean.qyUserInfoBean?.login_credential = QyAccelerator.getInstance()?.qyUserToken
                    } else {
                        QyAccelerator.getInstance()?.setQyUserToken(
                            constantBean.qyUserInfoBean?.login_credential,
                            callback = { _, _, _ -> }
                        )
                    }
                }

                val loginCredential = constantBean.qyUserInfoBean?.login_credential
                val qyUserToken = QyAccelerator.getInstance()?.qyUserToken
                // Null or empty values are printed as they are and all others as "***", so the log
                // shows whether a token exists without revealing it.
                AccManager.getInstance().logDebug(
                    "======execGameAcceleratePreStep==>loginCredential:${if (loginCredential.isNullOrEmpty()) loginCredential else "***"}==>qyUserToken:${if (qyUserToken.isNullOrEmpty()) qyUserToken else "***"}"
                )

                // Reached only when both the game and its zone are present.
                startQyGameAcceleratePreStep.invoke(gameBean)
            }
        } else {
            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                212,
                QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Always null; this strategy does not report an accelerating state.
     */
    override val isAccelerating: Boolean?
        get() = null

    /**
     * Does nothing, and the callback is never invoked.
     */
    override fun requestQyUserToken(
        deviceId: String?,
        triggerInfo: Any?,
        callback: ((Boolean?, String?) -> Any?)?
    ) {
    }

    /**
     * The offset in milliseconds of server time minus local time, as set by the constructor, the
     * time request or setServerDiffMills.
     */
    override val lastUpdateTime: Long
        get() {
            return serverDiffMills
        }

    /**
     * Only deviceId is forwarded. The old and new tokens are not used, and the callback reports
     * success with no error code or message whatever the requester does.
     */
    override fun updateQyUserToken(
        deviceId: String?,
        oldQyToken: String?,
        newQyToken: String?,
        callback: ((isSuccess: Boolean?, errCode: String?, errMsg: String?) -> Unit)?
    ) {
        QyReqRequester.getInstance().updateQyUserToken(deviceId)
        callback?.invoke(true, null, null)
    }

    /**
     * The listener given to the constructor; setFocusGame and requestAccountDetail notify it
     * through this property.
     */
    override val speedTestListener: AcctEventListener?
        get() {
            return listener
        }

    /**
     * Public setter, also used by the server time response to store the computed offset.
     */
    fun setServerDiffMills(serverDiffMills: Long) {
        this.serverDiffMills = serverDiffMills
    }

    /**
     * Ignores every event it receives.
     */
    override fun notifyVpnEvent(
        callBackTag: String?,
        eventTag: String?,
        eventCode: Int,
        eventName: String?,
        eventData: Any?
    ) {
    }

    /**
     * Always uses the QyVpn flag. The listener is told about it before the account check, so it
     * has seen the change even when the chain fails at its first step.
     */
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        val serviceFlag = AccMode.QyVpn.serviceFlag
        speedTestListener?.onServiceFlagChanged(serviceFlag)
        // The start of the request chain: account detail, then the member password, then node
        // assignment.
        requestAccountDetail(qyAccGameInfo, serviceFlag)
    }

    /**
     * First step of the chain. It checks whether the account may accelerate the focused zone and,
     * if so, records the split-flow flag and moves on to the member password. The zone id is part
     * of the path, so a missing zone puts "null" into the URL.
     */
    private fun requestAccountDetail(
        qyAccGameInfo: QyAcctGameInfo,
        accMode: String?,
    ) {
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/hot_app/${qyAccGameInfo.sdkUseGameAccZone?.id}/acct_detail",
            requestType = QyReqRequester.RequestMode.GetByNormal,
            isNeedRetry = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(
                    errorMessage: String?,
                    errCode: Int,
                    extra: Any?,
                ): Boolean {
                    // Logged before the hint is asked, as in the other steps.
                    AccManager.getInstance().logDebug("=====load====expire====err=>($errCode)$errorMessage")
                    // True from the hint means the error is already handled and no 222 event
                    // follows.
                    val isContinue = checkHttpErrorCodeHint(errCode, errorMessage)
                    if (isContinue) return false
                    // 222 marks a failed account-detail request.
                    QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        222,
                        QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                // Checks run in order. The body must parse (221 otherwise). A non-empty string
                // from notifyOnAccExtraInfoEvent ends the step with 227 carrying that string.
                // is_acct must be present (223 otherwise) and equal to 1 (220 otherwise), and the
                // user info must exist (225 otherwise).
                override fun onSuccess(resultBody: String?, extra: Any?, extra2: Any?) {
                    val bodyJson = JsonUtils.parseJsonObject(resultBody)
                    if (bodyJson != null) {
                        // The whole response is passed out as text, and a non-empty returned
                        // string takes precedence over is_acct.
                        val cipher = QyAccelerator.getInstance()?.notifyOnAccExtraInfoEvent(
                            "QyAccProcessStrategyCallExtraTag",
                            QyAccelerator.AccEventType.AccDetailInfo,
                            bodyJson.toString(),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                        // The returned string itself becomes the event message in place of a
                        // resource string.
                        if (!cipher.isNullOrEmpty()) {
                            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                227,
                                cipher,
                                constantBean.curFocusAccGamePkgName,
                                constantBean.curFocusAccGameZoneFlag
                            )
                        } else {
                            if (bodyJson.has("is_acct")) {
                                // Only exactly 1 counts as a valid account; 0 or any other integer
                                // takes the expired branch.
                                if (1 == bodyJson.getInt("is_acct")
                                ) {
                                    /* 账户有效 */

                                    constantBean.qyUserInfoBean?.let {
                                        // The credential is refreshed from the accelerator's token
                                        // before the listener is notified, so the listener sees
                                        // the updated bean.
                                        it.login_credential =
                                            QyAccelerator.getInstance()?.qyUserToken
                                        speedTestListener?.onUserInfoUpdated(constantBean.qyUserInfoBean)
                                        // optString gives an empty string when split_flow_flag is
                                        // missing, so the split-flow request then sends it empty.
                                        // This response is then passed down as zoneConfig and
                                        // later supplies zone_flag.
                                        qyAccGameInfo.sdkUseGameAccZone?.split_flag =
                                            bodyJson.optString("split_flow_flag")
                                        // 检测到账户可用，开始获取分流(CN2)配置信息
                                        requestMemberPassword(qyAccGameInfo, bodyJson, accMode)
                                    } ?: run {
                                        // 225: the account is valid but there is no user info to
                                        // attach the credential to.
                                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                            "QyAccProcessStrategyCallBackTag",
                                            225,
                                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_detail_empty),
                                            constantBean.curFocusAccGamePkgName,
                                            constantBean.curFocusAccGameZoneFlag
                                        )
                                    }
                                } else {
                                    /* 账户过期 */
                                    QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        220,
                                        QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire),
                                        constantBean.curFocusAccGamePkgName,
                                        constantBean.curFocusAccGameZoneFlag
                                    )
                                }
                            } else {
                                // 223: the response lacks the is_acct field.
                                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    223,
                                    QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_empty),
                                    constantBean.curFocusAccGamePkgName,
                                    constantBean.curFocusAccGameZoneFlag
                                )
                            }
                        }
                    } else {
                        // 221: the account-detail body could not be parsed.
                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            221,
                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                    }
                }

            }
        )
    }

    /**
     * Second step. It posts the user's uid and reads back a hex-encoded, 3DES-encrypted password
     * that is decrypted with a key derived from the uid. The password and, when present, the
     * member name are stored on the shared user bean that requestCn2Nodes reads later.
     */
    private fun requestMemberPassword(
        qyAccGameInfo: QyAcctGameInfo,
        zoneConfig: JSONObject,
        accMode: String?,
    ) {
        val requestJson = JSONObject()
        requestJson.put("method", "3DES-ECB")
        // With a null uid the key is left out of the body, because JSONObject.put with a null
        // value removes the mapping.
        requestJson.put("uid", constantBean.qyUserInfoBean?.uid)
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/pwd",
            requestType = QyReqRequester.RequestMode.PostByRaw,
            paramsList = listOf("json" to requestJson.toString()),
            isNeedRetry = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(
                    errorMessage: String?,
                    errCode: Int,
                    extra: Any?,
                ): Boolean {
                    // Same failure pattern as the other steps: log, ask the hint, then post 232
                    // unless the hint handled it.
                    AccManager.getInstance().logDebug("=====load====user====err=>($errCode)$errorMessage")
                    val isContinue = checkHttpErrorCodeHint(errCode, errorMessage)
                    if (isContinue) return false
                    // 232 marks a failed member-password request.
                    QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        232,
                        QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                // Checks run in order. The body must parse (231 otherwise), crypto_pwd must be
                // present (230 otherwise), and the decrypted password must be non-blank (233
                // otherwise).
                override fun onSuccess(resultBody: String?, extra: Any?, extra2: Any?) {
                    val bodyJson = JsonUtils.parseJsonObject(resultBody)
                    if (bodyJson != null) {
                        // The key is the MD5 hex of the uid's UTF-8 bytes cut to its first 16
                        // characters; a 32-character digest keeps only its first half, and a null
                        // uid is hashed as an empty string.
                        if (bodyJson.has("crypto_pwd")) {
                            // 数据解密
                            val k = FileHashManager.getInstance()
                                .md5Hex(
                                    (constantBean.qyUserInfoBean?.uid ?: "").toByteArray(
                                        Charsets.UTF_8
                                    )
                                ).let { md5 ->
                                    when (md5.isNullOrBlank()) {
                                        true -> ""
                                        else ->
                                            if (md5.length > 16) md5.substring(0, 16) else md5
                                    }
                                }

                            constantBean.qyUserInfoBean?.apply {
                                // The hex text is uppercased before hexToBytes. The decrypted text
                                // has every space and NUL character removed, and a null result
                                // stays null and leads to 233.
                                member_pwd = TripleDesCrypto.instance.decryptDesEde(
                                    k,
                                    AccManager.getInstance().hexToBytes(
                                        bodyJson.getString("crypto_pwd").uppercase()
                                    )
                                )?.replace(" ", "")
                                    ?.replace("\u0000", "")
                            }
                            // isNullOrBlank covers both a failed decryption and a password that
                            // was only spaces or NULs.
                            if (constantBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    233,
                                    QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err),
                                    constantBean.curFocusAccGamePkgName,
                                    constantBean.curFocusAccGameZoneFlag
                                )
                            } else {
                                // member_name is optional; when it is absent, the name already on
                                // the bean is kept.
                                if (bodyJson.has("member_name")) {
                                    constantBean.qyUserInfoBean?.member_name =
                                        bodyJson.getString("member_name")
                                }
                                // Continues with the same zoneConfig and accMode, so the
                                // account-detail response still travels down the chain.
                                requestAssignNode(qyAccGameInfo, zoneConfig, accMode)
                            }
                        } else {
                            // 230: the response has no crypto_pwd field.
                            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                230,
                                QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty),
                                constantBean.curFocusAccGamePkgName,
                                constantBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        // 231: the member-password body could not be parsed.
                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            231,
                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                    }

                }

            }
        )
    }

    /**
     * Third step. It asks the server for the nodes assigned to this game and zone and hands them
     * to a UDP latency test. NodeLatencyResultCallback receives this strategy together with the
     * game, zoneConfig and accMode, so the run can continue from the test result.
     */
    private fun requestAssignNode(
        qyAccGameInfo: QyAcctGameInfo,
        zoneConfig: JSONObject,
        accMode: String?,
    ) {
        // acct_mode is "qy-vpn" only when accMode equals QyVpn's serviceFlag and "teldarex" for
        // anything else, null included; runs started by setFocusGame always send "qy-vpn".
        QyReqRequester.getInstance().execReqApiRequest(
            url = "${QyAccelerator.getInstance()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/get_ljb_assign_node",
            requestType = QyReqRequester.RequestMode.GetByNormal,
            paramsList = listOf(
                "game_id" to qyAccGameInfo.sdkUseGameAccInfo?.id.toString(),
                "zone_id" to qyAccGameInfo.sdkUseGameAccZone?.id.toString(),
                "acct_mode" to if (accMode == AccMode.QyVpn.serviceFlag) "qy-vpn" else "teldarex",
                "version" to "${QyAccelerator.getInstance()?.qyAccConfig?.appVersion}",
                "client_type" to "${QyAccelerator.getInstance()?.qyAccConfig?.clientType}",
            ),
            isNeedRetry = false,
            callback = object : QyReqRequesterAllCallback() {
                override fun onFailure(
                    errorMessage: String?,
                    errCode: Int,
                    extra: Any?,
                ): Boolean {
                    // Logged before the hint is asked, as in the other steps.
                    AccManager.getInstance().logDebug("=====load====node====err=>($errCode)$errorMessage")
                    val isContinue = checkHttpErrorCodeHint(errCode, errorMessage)
                    if (isContinue) return false
                    // 252 marks a failed node-assignment request.
                    QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        252,
                        QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                // A body that does not map to the bean gives 251, and a bean that converts to a
                // null or empty node list gives 250. Only a non-empty list is pinged.
                override fun onSuccess(resultBody: String?, extra: Any?, extra2: Any?) {
                    val resultBean =
                        JsonUtils.json2Bean(resultBody, AccLagoFastNodeBean::class.java) as AccLagoFastNodeBean?
                    if (resultBean != null) {
                        // The server's node format is converted into QyAcctNodeBean nodes, which
                        // is the form pingNodes takes.
                        val publicNodes = resultBean.convertNodesToQyAcctNodeList()
                        if (!publicNodes.isNullOrEmpty()) {
                            NodeSpeedTester.getInstance().pingNodes(
                                nodes = publicNodes,
                                type = NodeSpeedTester.PingType.UdpNeedAddNodeDelay,
                                listener = NodeLatencyResultCallback(
                                    this@QyAccLagoConsoleStrategy,
                                    qyAccGameInfo,
                                    zoneConfig,
                                    accMode,
                                ),
                            )
                        } else {
                            // 250: the response held no usable nodes.
                            QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                250,
                                QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty),
                                constantBean.curFocusAccGamePkgName,
                                constantBean.curFocusAccGameZoneFlag
                            )
                        }
                    } else {
                        // 251: the node-assignment body could not be parsed.
                        QyAccelerator.getInstance()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            251,
                            QyAccelerator.getInstance()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                    }
                }

            }
        )
    }

    /**
     * Returns the object passed to the constructor, so the user info, password and name written
     * during the chain are seen by every other holder of that same object.
     */
    override val constantBean: QyAccProcessStrategy.ConstantVariableBean
        get() = constantVariableBean
}
