/*
 * Starts game acceleration as a chain of asynchronous QyReqRequester calls, in which each success
 * callback launches the next step: account detail, current user, decrypted credentials, node list,
 * traffic link, split-flow rules, and finally the startGameAccForStartVpn function with the chosen
 * nodes and configs. The steps pass results through mutable fields and constantVariableBean, so a
 * second chain started before the first ends would overwrite them. A failed or empty step stops
 * the chain and reports an event code through notifyOnVpnEventCallBack. execUnifiedApiInitConfig
 * separately fills unifiedInitConfigBean, which the dual-channel and TLS SNI lookups read, and it
 * manages the cached geoIp database.
 */
package com.renvatec.qyvpn.strategy

import acct.AcctEventListener
import app.log.AccManager
import app.log.FileHashManager
import app.log.NodeSpeedTester
import res.ResourceIds
import unnamed.AccResourceFiles
import unnamed.AesCrypto
import unnamed.JsonUtils
import unnamed.TripleDesCrypto

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean.Node
import com.renvatec.qyvpn.bean.QyGameCategoryListBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyRankingListBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.bean.TopType
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.bean.UnifiedInitConfigBean
import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import com.renvatec.qyvpn.bean.UnifiedUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback

import java.io.File
import java.util.ArrayList
import java.util.Random

import org.json.JSONObject

/**
 * 统一线路相关功能的实现类
 */
abstract class QyUnifiedProcessStrategy(
    val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,              //游戏数据流相关
    val qyAccStatistics: AcctEventListener?,                                           //埋点上报相关
    val checkHttpErrorCodeHint: (errorCode: Int?, errorMsg: String?) -> Boolean,
    private val startGameAccForStartVpn: ((qyUseGameInfo: QyAcctGameInfo?, accUsedNodeBean: QyAcctNodeBean.Node?,
                                           accRetryNodeBean: QyAcctNodeBean.Node?, isAcctForceLocal: Boolean?,
                                           accFlag: String?, gameConfig: String?, isNeedLogReport: Boolean?,
                                           nsServerBean: DomainSplitFlowConfig.NsServer?, useZoneAttribute: String?,
                                           parseTlsSniList: ArrayList<String>?, extraFlag: Int?) -> Unit)? = null,
    ) {

    /**
     * 应用是否开启热更新（true：开启；false：未开启；）
     */
    var isHotUpdateOpened: Boolean = false
    /**
     * 应用是否开启多通道（true：开启；false：未开启；）
     */
    var isEnableMultiLink: Boolean = true
    /**
     * 应用是否具备加速权限（true：有权限；false：无权限；）
     */
    var isHasAcctPermission: Boolean = true
    /**
     * 应用是否使用独享节点（默认取加速配置中的值）
     */
    var isUseExclusiveNode: Boolean? = null

    //debug ip
    var debugTestAccIpStr: String? = null
    //加速使用的节点
    private var accUsedNodeBean: QyAcctNodeBean.Node? = null
    //重试加速使用的节点
    private var accRetryNodeBean: QyAcctNodeBean.Node? = null
    //加速使用的cn2节点
    var accCn2InfoBean: DomainSplitFlowConfig.Cn2Info.Server? = null
    //加速使用的特征码对象
    private var accFiveTupleBean: UnifiedTrafficLinkBean.FiveTupleConfig? = null
    //服务器时间标识
    var serverNtpTimeFlag: Int = 0

    /**
     * Account detail from the acct_detail request. It is set on success and set to null on
     * failure. Later steps read its select_acct_flag, login package list, custom config, supported
     * modes and force-local flag.
     */
    var unifiedAcctDetailBean: UnifiedAcctDetailBean? = null

    /**
     * 初始化配置信息
     */
    var unifiedInitConfigBean: UnifiedInitConfigBean? = null

    //geoIp数据库文件使用标识（0：未使用，1：使用本地缓存文件，2：本地缓存文件校验通过）
    var useGeoIpDbFileFlag: Int? = 0
    //本地geoIp数据库文件路径
    var useGeoIpDbFilePath: String? = null

    /**
     * Takes the exclusive-node choice from the accelerator config at construction. If no
     * accelerator instance exists yet, the field stays null, and the split-flow config then writes
     * isExclusiveNode as false.
     */
    init {
        isUseExclusiveNode = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isUseExclusiveNode
    }

    /**
     * 设置加速通用参数
     */
    open fun setAccCommonlyParam(nodeBean: Any?, listener: AcctEventListener.AcctEventData? = null): Boolean? {
        // The base version does nothing and returns null, whatever arguments it is given.
        return null
    }

    /**
     * 开始统一线路加速流程
     */
    fun startUnifiedAccProcess(qyAccGameInfo: QyAcctGameInfo) {
        // Entry point of the start chain. The acct_detail request is the first link, and each
        // later step is started only from the previous step's success callback.
        execUnifiedApiAcctDetails(qyAccGameInfo)
    }

    /**
     *  加载统一用户信息
     */
    private fun checkLoadUnifiedApiUserInfo(onLoadSuccessFunction: () -> Unit) {
        // Fetches the current user and merges the result into constantVariableBean.qyUserInfoBean.
        // onLoadSuccessFunction is invoked only after that merge, so the credential request that
        // follows reads the uid from the merged bean.
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/accelerate/action/get_current_user",
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====user====err=>($errorCode)$errorMsg")
                    val eventType = 232
                    // When checkHttpErrorCodeHint returns true, it has handled the error itself
                    // and no event is sent. In every case the handler returns false to the
                    // requester.
                    if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail),
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    val userInfoBean = JsonUtils.fromJson(jsonStr, UnifiedUserInfoBean::class.java)
                    // Whatever the parse result, onLoadSuccessFunction is invoked next;
                    // convertToQyUserInfoEntity receives the previous bean so the two can be
                    // combined.
                    constantVariableBean.qyUserInfoBean = userInfoBean?.convertToQyUserInfoEntity(constantVariableBean.qyUserInfoBean)
                    onLoadSuccessFunction.invoke()
                }
            }
        )
    }

    /**
     *  检查按区域加速与按账号加速的逻辑当前实现统一处理
     */
    private fun checkZoneTypeAndHandleNodes(gameInfo: QyAcctGameInfo) {
        // Zone mode and account mode share one path: the detail's select_acct_flag is passed on as
        // dockAcctId to the node request.
        execUnifiedApiForSingleZone(gameInfo, unifiedAcctDetailBean?.select_acct_flag)
    }

    /**
     * 获取用户账号密码信息
     */
    private fun execUnifiedApiAccNamePwd(gameInfo: QyAcctGameInfo) {
        // Reports step 213 and then asks the auth endpoint for the account name and password. The
        // crypto_method parameter requests a 3DES-ECB encrypted password, which onSuccess
        // decrypts.
        qyAccStatistics?.reportStep(213)
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/accelerate/${constantVariableBean.qyUserInfoBean?.uid}/auth",
            checkParams = mutableMapOf("crypto_method" to "3DES-ECB"),
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                // A failed credential request ends the chain with the same event code as a failed
                // user request, and it is filtered through checkHttpErrorCodeHint in the same way.
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====pwd====err=>($errorCode)$errorMsg")
                    val eventType = 232
                    if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail),
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    var eventType = 0
                    var eventMsgHintStr: String? = null
                    // A body that parseJsonObject cannot turn into an object falls through to the
                    // elvis branch, which has its own event. A response without account_pwd gives
                    // the empty-credential event.
                    JsonUtils.parseJsonObject(jsonStr)?.run {
                        if (this.has("account_pwd")) {
                            var decodeBAsAES = ""
                            // The decryption key is derived from the uid. FileHashManager hashes
                            // its bytes, and the hash is cut to its first 16 characters when it is
                            // longer. For example, a 32-character hash yields its first 16
                            // characters as the key, while a 12-character hash is used whole.
                            val keyStr = FileHashManager.getInstance().hash(constantVariableBean.qyUserInfoBean?.uid.orEmpty().toByteArray())
                            if (!keyStr.isNullOrBlank()) {
                                decodeBAsAES =
                                if (keyStr.length > 16) keyStr.substring(0, 16)
                                else keyStr
                            }
                            // The password arrives hex-encoded. It is uppercased for hexToBytes,
                            // decrypted, and then stripped of any spaces and NUL characters left
                            // in the decrypted text.
                            constantVariableBean.qyUserInfoBean?.member_pwd =
                                TripleDesCrypto.instance.decryptDesEde(decodeBAsAES, AccManager.getInstance().hexToBytes(this.getString("account_pwd").uppercase()))?.replace(" ", "")?.replace("\u0000", "")
                            // A null or blank decrypted password stops the chain with its own
                            // event, so the node request never runs without a password.
                            if (constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                                eventType = 233
                                eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err)
                            } else {
                                if (this.has("account_name")) {
                                    // account_name is optional. When it is absent, member_name
                                    // keeps whatever the user-info merge left there.
                                    constantVariableBean.qyUserInfoBean?.member_name = this.getString("account_name")
                                }
                                // Only a non-blank password continues to node loading. The return
                                // keeps the shared notify call below from firing.
                                checkZoneTypeAndHandleNodes(gameInfo)
                                return
                            }
                        } else {
                            eventType = 230
                            eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty)
                        }
                    } ?: run {
                        eventType = 231
                        eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null)
                    }
                    // Reached only from a failure branch, and each of those branches has already
                    // set eventType and the message.
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            eventMsgHintStr,
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            }
        )
    }

    /**
     * 获取并保存分流配置
     */
    private fun execUnifiedApiAccSplitFlow(gameInfo: QyAcctGameInfo) {
        // Collects the packages to accelerate: the game's own package first, then every non-null
        // login app package from the account detail. For example, game a.b with login list [c.d,
        // null] gives [a.b, c.d]. The list replaces extraAccPkgNameList only when it ends up
        // non-empty.
        val accPkgNameList = arrayListOf<String>()
        gameInfo.sdkUseGameAccInfo?.package_name?.run {
            accPkgNameList.add(this)
        }
        unifiedAcctDetailBean?.login_app_package_name_list?.run {
            this.forEach {
                it?.run {
                    accPkgNameList.add(this)
                }
            }
        }
        if (accPkgNameList.isNotEmpty()) {
            gameInfo.sdkUseGameAccInfo?.extraAccPkgNameList = accPkgNameList
        }
        //游戏个性化配置（teldarex_game_config），分流时使用
        var gameConfig: String? = null
        // custom_config is reparsed from its string form so that its game-config key can be read.
        val customConfigJson = unifiedAcctDetailBean?.custom_config?.run {
            JSONObject(this.toString())
        }
        try {
            customConfigJson?.run {
                if (this.has("teldarex_game_config")) {
                    // The game-config value is kept as a string whether the server sent a string
                    // or a nested object; an object is serialized with toString().
                    val customConfigStr = this.opt("teldarex_game_config")
                    gameConfig = customConfigStr?.run {
                        if (this is String) this
                        else this.toString()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Split flow is requested only when isNeedSplitFlow is true. Otherwise, or when there is
        // no accelerator instance, control falls through to start acceleration with a null
        // split-flow config.
        QyAccelerator.getInstanceOrNull()?.run {
            if (true == qyAccConfig?.isNeedSplitFlow) {
                QyReqRequester.getInstance().execReqApiRequest(
                    reqType = QyReqRequester.RequestMode.GetByNormal,
                        url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/acct_object/split_flow",
                        checkParams = mutableMapOf(
                            "app_no" to gameInfo.sdkUseGameAccInfo?.id?.toString(),
                            "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType,
                            "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString(),
                            "split_flow_flag" to gameInfo.sdkUseGameAccZone?.split_flag,
                            "conf_version" to ""
                        ),
                        isNeedRetry = false,
                        reqCallback = object : QyReqRequesterAllCallback {
                            // A failed split-flow request ends the chain, and nothing is written
                            // to the cache file.
                            override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                                AccManager.getInstance().logDebug("=====load====flow====err=>($errorCode)$errorMsg")
                                val eventType = 271
                                if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                                    return false
                                }
                                QyAccelerator.getInstanceOrNull()?.run {
                                    notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        eventType,
                                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail),
                                        curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                        accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                }
                                return false
                            }

                            override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                                var eventType = 0
                                var eventMsgHintStr: String? = null
                                // There are four outcomes. An unparseable body gives one event; a
                                // missing or blank split_flow gives the empty event; text that
                                // does not parse after decryption gives the format event. Only a
                                // parsed rule object reaches the file write and the start.
                                JsonUtils.parseJsonObject(jsonStr)?.run {
                                    if (this.has("split_flow")) {
                                        val splitFlowJsonStr = this.getString("split_flow")
                                        if (!splitFlowJsonStr.isNullOrBlank()) {
                                            // The split_flow text is AES-decrypted with the
                                            // configured key and IV, then trimmed and parsed. A
                                            // parse exception is only logged and leaves
                                            // splitFlowJsonObj null, which the next check reports
                                            // as a format error.
                                            val enterGetSplitflowStr = AesCrypto.instance.decryptWithAes(QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptPwd,
                                                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptIvS, this.getString("split_flow")
                                            )
                                            var splitFlowJsonObj: JSONObject? = null
                                            try {
                                                splitFlowJsonObj = AccManager.getInstance().trimString(enterGetSplitflowStr)?.let { JSONObject(it) }
                                            } catch (jsonTransformExp: Exception) {
                                                AccManager.getInstance().logDebug("====分流Json转换异常====>:" + jsonTransformExp.message)
                                            }
                                            if (null == splitFlowJsonObj) {
                                                eventType = 273
                                                eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err)
                                            } else {
                                                val localIpList = AccManager.getInstance().getLocalIpList(QyAccelerator.getInstanceOrNull()?.qyApplication)
                                                // Builds the combined config that is written to the
                                                // cache file. It holds isExclusiveNode, the
                                                // decrypted rules under divert, an optional
                                                // mmdbPath, cn2 and local server info, and haProxy
                                                // when five-tuple settings were loaded.
                                                val splitFlowConfigJsonObj = JSONObject()
                                                splitFlowConfigJsonObj.put("isExclusiveNode", true == isUseExclusiveNode)
                                                splitFlowConfigJsonObj.put("divert", splitFlowJsonObj)
                                                // mmdbPath is added only while the cached geoIp file
                                                // still exists on disk. The flag and path are
                                                // reported to statistics either way.
                                                if (!useGeoIpDbFilePath.isNullOrBlank() && File(useGeoIpDbFilePath!!).exists()) splitFlowConfigJsonObj.put("mmdbPath", useGeoIpDbFilePath)
                                                qyAccStatistics?.setGeoIp(useGeoIpDbFileFlag, useGeoIpDbFilePath)
                                                // cn2 carries the credentials and addresses that the
                                                // traffic-link step placed in accCn2InfoBean.
                                                JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(accCn2InfoBean))?.let {
                                                    splitFlowConfigJsonObj.put("cn2", JSONObject(it))//cn2信息
                                                }
                                                // The local entry is built from the device's local
                                                // IP list, with its first entry as the primary
                                                // address.
                                                JsonUtils.toJson(DomainSplitFlowConfig.LocalInfo(DomainSplitFlowConfig.LocalInfo.Server("", localIpList[0], localIpList, 24)))?.let {
                                                    splitFlowConfigJsonObj.put("local", JSONObject(it))
                                                }
                                                // haProxy is written only when accFiveTupleBean is
                                                // non-null, and the traffic-link step sets it only
                                                // when isFiveTuple is on.
                                                accFiveTupleBean?.run {
                                                    val fiveTupleConfig = DomainSplitFlowConfig.HaProxy(this.node_list, this.exclusive_node_list)
                                                    val fiveTupleConfigJsonStr = JsonUtils.toJson(fiveTupleConfig)
                                                    if (fiveTupleConfigJsonStr != null) {
                                                        splitFlowConfigJsonObj.put("haProxy", JSONObject(fiveTupleConfigJsonStr))//特征码配置
                                                    }
                                                }
                                                val addConfigStr = splitFlowConfigJsonObj.toString()
                                                AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>:${addConfigStr.length}")
                                                // The JSON is written to the cache file path given
                                                // by AccResourceFiles before acceleration is
                                                // started, so the file is in place when the start
                                                // function runs.
                                                AccResourceFiles.getInstance().writeFile(
                                                        File(AccResourceFiles.getInstance().getCacheFile(QyAccelerator.getInstanceOrNull()?.qyApplication)),
                                                        addConfigStr
                                                    )

                                                // The decrypted text is parsed a second time, now
                                                // into DomainSplitFlowConfig, so that its ns_server
                                                // can be passed to the start. The return skips the
                                                // event report.
                                                finialStartGameAccForStartVpn(gameInfo, gameConfig, JsonUtils.fromJson(AccManager.getInstance().trimString(enterGetSplitflowStr), DomainSplitFlowConfig::class.java))
                                                return
                                            }
                                        } else {
                                            eventType = 272
                                            eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty)
                                        }
                                    } else {
                                        eventType = 272
                                        eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty)
                                    }
                                } ?: run {
                                    eventType = 270
                                    eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null)
                                }
                                QyAccelerator.getInstanceOrNull()?.run {
                                    notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        eventType,
                                        eventMsgHintStr,
                                        curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                        accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                }
                            }
                        }
                    )
                // Returns after issuing the split-flow request, so the fallback start below does
                // not also run.
                return
            }
        }
        AccManager.getInstance().logDebug("=====load====flow====off=>")
        // Without split flow, acceleration still starts, with a null config and therefore a null
        // ns_server.
        finialStartGameAccForStartVpn(gameInfo, gameConfig, null)
    }

    /**
     * 获取账号加速详情信息
     */
    private fun execUnifiedApiAcctDetails(gameInfo: QyAcctGameInfo) {
        // Reports step 211. When isForceDualChannel is set, auto dual channel is forced on, and a
        // QyAcctDualChannel is created first if the game has none.
        qyAccStatistics?.reportStep(211)
        QyAccelerator.getInstanceOrNull()?.run {
            if (true == qyAccConfig?.isForceDualChannel) {
                if (gameInfo.dualChannel == null) {
                    gameInfo.dualChannel = QyAcctDualChannel()
                }
                gameInfo.dualChannel?.run {
                    isAutoDualChannel = true
                }
            }
        }
        // The dual-channel JSON is filled from the init config only when auto mode is on and no
        // JSON is set yet. Before execUnifiedApiInitConfig succeeds, this lookup yields null.
        if (gameInfo.dualChannel?.isAutoDualChannel == true && gameInfo.dualChannel?.dualChannelConfigJson.isNullOrBlank()) {
            gameInfo.dualChannel?.dualChannelConfigJson = getDualChannelConfigJson()
        }
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/mobile/acct_object/acct_detail",
            checkParams = mutableMapOf(
                "app_no" to gameInfo.sdkUseGameAccInfo?.id?.toString(),
                "accelerate_object_no" to getCurGameUseZoneId(gameInfo)?.toString()
            ).apply {
                // free_acct_flag is added as 1 or 0 only when is_limit_free_acct is known. A null
                // value leaves the parameter out of the map.
                gameInfo.sdkUseGameAccInfo?.is_limit_free_acct?.run {
                    //是否为免费使用账号
                    this@apply["free_acct_flag"] = if (true == this) "1" else "0"
                }
            },
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    // Cleared so that no detail from an earlier start survives this failure.
                    unifiedAcctDetailBean = null //失败时置空
                    AccManager.getInstance().logDebug("=====load====expire====err=>($errorCode)$errorMsg")
                    val eventType = 222
                    if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail),
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    var eventType = 0
                    var eventMsgHintStr: String? = null
                    unifiedAcctDetailBean = JsonUtils.fromJson(jsonStr, UnifiedAcctDetailBean::class.java)
                    unifiedAcctDetailBean?.run {
                        // Permission 1 together with isHasAcctPermission continues the chain. Any
                        // other permission value, or a disabled isHasAcctPermission, gives the
                        // permission event; for example, a permission of 0 is rejected. A null
                        // permission and an unparseable detail each have their own event.
                        if (game_acct_permission != null) {
                            //是否支持可加速权限（0：不支持，1：支持）
                            if (isHasAcctPermission && 1 == game_acct_permission) {
                                // User info must load before the credential request, because that
                                // request's path embeds the uid and its key is derived from it.
                                checkLoadUnifiedApiUserInfo { execUnifiedApiAccNamePwd(gameInfo) }
                                return
                            } else {
                                eventType = 220
                                eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire)
                            }
                        } else {
                            eventType = 224
                            eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_power_null)
                        }
                    } ?: run {
                        eventType = 221
                        eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null)
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            eventMsgHintStr,
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            }
        )
    }

    /**
     * 获取当前游戏使用区ID
     */
    fun getCurGameUseZoneId(qyAccGameInfo: QyAcctGameInfo) : Int? {
        // Prefers the zone id. When the game has no zone, or the zone has no id, the game's own id
        // is used instead. For example, zone 12 in game 5 gives 12, and no zone gives 5.
        return if (null != qyAccGameInfo.sdkUseGameAccZone?.id) {
            qyAccGameInfo.sdkUseGameAccZone?.id
        } else {
            qyAccGameInfo.sdkUseGameAccInfo?.id
        }
    }

    /**
     * 获取流量连接配置
     */
    private fun execUnifiedApiAcctTrafficLink(gameInfo: QyAcctGameInfo) {
        // Requests the traffic-link config for the game and zone. On success it fills
        // accCn2InfoBean and accFiveTupleBean and then calls the split-flow step.
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/acct_object/traffic_link",
            checkParams = mutableMapOf(
                "app_no" to gameInfo.sdkUseGameAccInfo?.id?.toString(), //应用编号
                "accelerate_object_no" to getCurGameUseZoneId(gameInfo)?.toString(),
                "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString()
            ),
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                // A failed traffic-link request ends the chain before accCn2InfoBean or
                // accFiveTupleBean are touched.
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====traffic====err=>($errorCode)$errorMsg")
                    val eventType = 261
                    if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    var eventType = 0
                    var eventMsgHintStr: String? = null
                    JsonUtils.fromJson(jsonStr, UnifiedTrafficLinkBean::class.java)?.run {
                        // A fresh cn2 server object is built on every traffic-link success and
                        // carries the decrypted member name and password. It is created even when
                        // cn2 is off, so the split-flow config always has a cn2 entry with
                        // credentials.
                        accCn2InfoBean = DomainSplitFlowConfig.Cn2Info.Server(
                            constantVariableBean.qyUserInfoBean?.member_name,
                            constantVariableBean.qyUserInfoBean?.member_pwd
                        )
                        // Step 222 and all cn2 address handling run only when isNeedCn2 is true.
                        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2) {
                            qyAccStatistics?.reportStep(222)
                            // When cn2_config is missing, an event is sent, yet the code after
                            // this block still runs, so five-tuple handling and split flow
                            // proceed.
                            cn2_config?.run {
                                // Each address list replaces the server's list only when the
                                // response carries it.
                                cn2_load_ip?.let { accCn2InfoBean?.cn2Addrs = it }
                                cn2_down_ip?.let { accCn2InfoBean?.cn2DownloadAddrs = it }
                                cn2_bgp_ip?.let { accCn2InfoBean?.bgpAddrs = it }
                                // Ports come from the proxy entry named tun2socks. When several
                                // entries have that name, the last one wins.
                                proxy_port_list?.forEach {
                                    if ("tun2socks" == it?.proxy_name) {
                                        accCn2InfoBean?.portList = it?.port
                                    }
                                }
                                // When isSpeedCn2 is true, the nodes are speed-tested and the
                                // fastest addresses are used. A false or null value picks
                                // addresses at random instead.
                                when (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isSpeedCn2) {
                                    true -> {
                                        // The two tests are chained: the second test, run with
                                        // true, starts inside the callback of the first. Its
                                        // address is stored only when the cn2_down_ip list is
                                        // non-empty. This path does not set cn2Check, so the bgp
                                        // rule below decides the check flags.
                                        NodeSpeedTester.getInstance().testCn2Nodes(cn2_config, false, 0, checkHttpErrorCodeHint
                                            ) { _, fastestCn2Ip: String?, _ ->
                                                accCn2InfoBean?.server_addr = fastestCn2Ip
                                            NodeSpeedTester.getInstance().testCn2Nodes(cn2_config, true, 0, checkHttpErrorCodeHint
                                            ) { _, fastestDownIp: String?, _ ->
                                                if (!cn2_down_ip.isNullOrEmpty()) {
                                                    accCn2InfoBean?.download_server_addr = fastestDownIp
                                                }
                                            } }
                                    }
                                    else -> {
                                        cn2_load_ip?.run {
                                            if (this.isNotEmpty()) {
                                                // A random index picks the load server; for example,
                                                // three addresses give nextInt(3), an index from 0
                                                // to 2. cn2Check follows the hot-update switch, and
                                                // the chosen address and check state are reported to
                                                // statistics.
                                                val randomIndex = Random().nextInt(this.size)
                                                if (randomIndex < this.size) {
                                                    accCn2InfoBean?.cn2Check = if (isHotUpdateOpened) 1 else 0
                                                    this[randomIndex]?.let {
                                                        accCn2InfoBean?.server_addr = it
                                                        qyAccStatistics?.setCn2ServerAddr(serverAddr = it)
                                                    }
                                                    qyAccStatistics?.setAcctSeverCheck(1)
                                                }
                                            }
                                        }
                                        // The same random pick is applied to the download list,
                                        // setting cn2DnCheck and the download server address.
                                        cn2_down_ip?.run {
                                            if (this.isNotEmpty()) {
                                                val randomIndex = Random().nextInt(this.size)
                                                if (randomIndex < this.size) {
                                                    accCn2InfoBean?.cn2DnCheck = if (isHotUpdateOpened) 1 else 0
                                                    this[randomIndex]?.let {
                                                        accCn2InfoBean?.download_server_addr = it
                                                        qyAccStatistics?.setCn2ServerAddr(downloadServerAddr = it)
                                                    }
                                                    qyAccStatistics?.setAcctSeverCheck(dnServerCheck = 1)
                                                }
                                            }
                                        }

                                        // Step 223 is reported only on the random-pick path, not
                                        // after speed testing.
                                        qyAccStatistics?.reportStep(223)
                                    }
                                }
                                //cn2检测标识未开启且存在bgp地址时，按热更新开关设置检测标识
                                if (1 != accCn2InfoBean?.cn2Check) {
                                    // This applies when cn2Check is not 1, which happens on the
                                    // speed-test path, with hot update off, or with no load
                                    // addresses. If bgp addresses exist, the flag is then set from
                                    // the hot-update switch; for example, hot update on with bgp
                                    // addresses gives 1.
                                    if (!accCn2InfoBean?.bgpAddrs.isNullOrEmpty()) {
                                        accCn2InfoBean?.cn2Check = if (isHotUpdateOpened) 1 else 0
                                    }
                                }
                                if (1 != accCn2InfoBean?.cn2DnCheck) {
                                    // The same bgp rule applies to cn2DnCheck.
                                    if (!accCn2InfoBean?.bgpAddrs.isNullOrEmpty()) {
                                        accCn2InfoBean?.cn2DnCheck = if (isHotUpdateOpened) 1 else 0
                                    }
                                }
                            } ?: run {
                                QyAccelerator.getInstanceOrNull()?.run {
                                    notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        260,
                                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                                        curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                        accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                }
                            }
                        } else {
                            // With cn2 off, both check flags are zeroed, and the credentials set
                            // above stay on the object.
                            AccManager.getInstance().logDebug("=====load====cn2====off=>")
                            accCn2InfoBean?.cn2Check = 0
                            accCn2InfoBean?.cn2DnCheck = 0
                        }
                        // Reset first so that a five-tuple config from an earlier start cannot
                        // leak into this one when isFiveTuple is off.
                        accFiveTupleBean = null
                        qyAccStatistics?.reportStep(224)
                        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isFiveTuple) {
                            qyAccStatistics?.reportStep(225)
                            //赋特征码实例对象
                            accFiveTupleBean = five_tuple_config
                        } else {
                            AccManager.getInstance().logDebug("=====load====five==tuple====off=>")
                        }
                        // Split flow is the next link, and it runs on every traffic-link response
                        // that parsed into a bean.
                        execUnifiedApiAccSplitFlow(gameInfo)
                    } ?: run {
                        // An unparseable traffic-link response ends the chain with the same event
                        // code as a missing cn2 config.
                        eventType = 260
                        eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null)
                        QyAccelerator.getInstanceOrNull()?.run {
                            notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                eventType,
                                eventMsgHintStr,
                                curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * 获取按区域的节点信息
     */
    private fun execUnifiedApiForSingleZone(gameInfo: QyAcctGameInfo, dockAcctId: String?) {
        // Wraps the node request. onError forwards any non-null code as a VPN event, and the
        // success callback stores the chosen nodes and moves on to the traffic link.
        execUnifiedApiSingleZoneNode(
            gameInfo
            , dockAcctId, onError = { code, msg ->
                code?.run {
                    // A null code sends nothing, so a handler can call onError without raising an
                    // event.
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            code,
                            msg,
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            }) { oldAccUsedNodeBean, oldAccRetryNodeBean ->
            accUsedNodeBean = oldAccUsedNodeBean
            // Both nodes are stored before moving on, because finialStartGameAccForStartVpn reads
            // them only after the traffic-link and split-flow requests.
            accRetryNodeBean = oldAccRetryNodeBean
            execUnifiedApiAcctTrafficLink(gameInfo)
        }
    }

    /**
     * 加载统一线路相关初始化配置信息
     */
    fun execUnifiedApiInitConfig(
        isForceUpdateGeoIpDbFile: Boolean? = false,
        finishedCallback: ((loadGeoIpDbFileInstance: Boolean) -> Unit)) {
        // Always 0, so a forced update resets the geoIp flag to unused before the cache is
        // checked.
        val tempUseGeoIpDbFileFlag: Int? = 0

        //geoIp文件缓存目录
        var geoIpCacheDbFile: File? = null
        //geoIp文件缓存文件MD5
        var oldGeoIpDbFileMd5: String? = null
        //geoIp文件缓存文件列表
        var geoIpCacheDbFileList: List<File>? = null
        var tempCacheFolder: String? = null
        // The cache folder is filesDir/geoIp. Without an application or files dir,
        // geoIpCacheDbFile stays null and all geoIp work is skipped.
        tempCacheFolder = getGeoIpCacheFolder()
        if (!tempCacheFolder.isNullOrBlank()) {
            geoIpCacheDbFile = File(getGeoIpCacheFolder()!!)
        }
        // Without a forced update, the cache is left untouched and the current flag and path are
        // kept.
        if (true == isForceUpdateGeoIpDbFile) {
            useGeoIpDbFileFlag = tempUseGeoIpDbFileFlag
            useGeoIpDbFilePath = null
            geoIpCacheDbFile?.run {
                //确保目录存在
                if (!this.exists()) {
                    this.mkdirs()
                }
                if (this.exists() && this.isDirectory) {
                    //取.db文件列表
                    geoIpCacheDbFileList = this.listFiles()?.let { files ->
                        files.filterNotNull().filter { it.absolutePath?.endsWith(".db") == true }
                    }
                    // Exactly one .db file is reused: its MD5 is kept for comparison with the
                    // server's, and the flag becomes 1 with its path. Zero or several .db files
                    // are all deleted; for example, two stale files are both removed and the flag
                    // stays 0.
                    if (1 == geoIpCacheDbFileList?.size) {
                        oldGeoIpDbFileMd5 =
                            geoIpCacheDbFileList?.get(0)?.let { FileHashManager.getFileMd5(it) }
                        useGeoIpDbFileFlag = 1
                        useGeoIpDbFilePath = geoIpCacheDbFileList?.get(0)?.absolutePath
                    } else {
                        geoIpCacheDbFileList?.forEach {
                            it?.run {
                                if (this.exists()) {
                                    this.delete()
                                }
                            }
                        }
                        AccManager.getInstance().logDebug("=====geoIp====del=>geoIpCacheDbFileListSize:${geoIpCacheDbFileList?.size}")
                    }
                }
            }
        }
        //统一线路-初始化配置信息
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/accelerate/init/config",
            checkParams = mutableMapOf(
                "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType
            ),
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                // A failed init request clears the config and reports false, leaving the geoIp
                // state set above in place.
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    unifiedInitConfigBean = null
                    AccManager.getInstance().logDebug("=====execUnifiedApiInitConfig====>err:($errorCode)$errorMsg")
                    finishedCallback.invoke(false)
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    // The result is stored even when it is null, in which case
                    // getDualChannelConfigJson and getParseTlsSniConfigList return null.
                    unifiedInitConfigBean = JsonUtils.fromJson(jsonStr, UnifiedInitConfigBean::class.java)

                    //geoIp静态数据库文件下载
                    if (true == isForceUpdateGeoIpDbFile) {
                        // Runs only on a forced update. A server MD5 equal to the cached file's
                        // MD5 raises the flag; otherwise the file is downloaded, and
                        // FileDownloadCallback receives the folder, the file info, this strategy
                        // and the old file list.
                        unifiedInitConfigBean?.run {
                            global_route_file?.run {
                                val md5Val = this.md5
                                val urlVal = this.url
                                // md5, url and the cache folder are all required; if any is
                                // missing, the download is only logged and skipped.
                                if (!md5Val.isNullOrBlank() && !urlVal.isNullOrBlank() && null != geoIpCacheDbFile) {
                                    if (geoIpCacheDbFile!!.exists() && geoIpCacheDbFile!!.isDirectory) {
                                        if (!oldGeoIpDbFileMd5.isNullOrBlank() && oldGeoIpDbFileMd5 == this.md5) {
                                            // The flag becomes 2 only when the matching cached
                                            // file's path was recorded above.
                                            this@QyUnifiedProcessStrategy.useGeoIpDbFilePath?.run {
                                                if (this.isNotBlank()) {
                                                    this@QyUnifiedProcessStrategy.useGeoIpDbFileFlag = 2
                                                }
                                            }
                                            AccManager.getInstance().logDebug("=====geoIp====ok=>oldGeoIpDbFileMd5:$oldGeoIpDbFileMd5,md5Val:${this.md5},useGeoIpDbFilePath:${this@QyUnifiedProcessStrategy.useGeoIpDbFilePath}")
                                        } else {
                                            QyReqRequester.getInstance().execReqApiRequest(
                                                reqType = QyReqRequester.RequestMode.Download,
                                                url = urlVal,
                                                isNeedRetry = false,
                                                reqCallback = FileDownloadCallback(geoIpCacheDbFile, this, this@QyUnifiedProcessStrategy, geoIpCacheDbFileList)
                                            )
                                        }
                                    } else {
                                        AccManager.getInstance().logDebug("=====geoIp====skip=>exists:${geoIpCacheDbFile!!.exists()},isDirectory:${geoIpCacheDbFile!!.isDirectory}")
                                    }
                                } else {
                                    AccManager.getInstance().logDebug("=====geoIp====skip=>md5Val:${this.md5},urlVal:${this.url},geoIpCacheFolderFile:$geoIpCacheDbFile")
                                }
                            }
                        }
                    }
                    // The true result reflects only the init request, and it is sent whether or
                    // not a geoIp download was started.
                    finishedCallback.invoke(true)
                }
            })
    }

    /**
     * 【私有方法】获取双通道使用配置（JSON Str）
     */
    private fun getDualChannelConfigJson() : String? {
        // Returns the value of the first global_extra_attr entry keyed MUTI_TUNNEL_CONFIG, or null
        // when there is no such entry or the init config is not loaded.
        return unifiedInitConfigBean?.global_extra_attr?.
            firstOrNull { "MUTI_TUNNEL_CONFIG" == it?.key }?.value
    }

    /**
     * Returns filesDir/geoIp, or null when no accelerator, application or files dir is available.
     */
    private fun getGeoIpCacheFolder(): String? {
        val filesDirPath = QyAccelerator.getInstanceOrNull()?.qyApplication?.filesDir?.absolutePath
        if (filesDirPath.isNullOrBlank()) {
            return null
        }
        return "${filesDirPath}${File.separator}geoIp"
    }

    /**
     * 获取TLS SNI解析配置列表
     */
    private fun getParseTlsSniConfigList() : ArrayList<String>? {
        // Returns TLS_SNI entries only when isNeedTls is true. The value is a JSON array whose
        // string items are collected in order.
        return QyAccelerator
            .getInstanceOrNull()
            ?.run run1@ {
                var tempParseTlsSniConfigList: ArrayList<String>? = null
                if (true == qyAccConfig?.isNeedTls) {
                    try {
                        val jsonTlsSniArr = JsonUtils.parseJsonArray(
                                unifiedInitConfigBean
                                ?.global_extra_attr
                                ?.firstOrNull { "TLS_SNI" == it?.key }
                                ?.value)
                        jsonTlsSniArr?.run run2@ {
                            val jsonTlsSniArrLength = this.length()
                            if (jsonTlsSniArrLength > 0) {
                                for (index in 0 until jsonTlsSniArrLength) {
                                    (jsonTlsSniArr.opt(index) as String?)?.run {
                                        // The list is created on the first string, so an empty
                                        // array yields null rather than an empty list.
                                        if (null == tempParseTlsSniConfigList) {
                                            tempParseTlsSniConfigList = arrayListOf()
                                        }
                                        tempParseTlsSniConfigList?.add(this)
                                    }
                                }
                            }
                        }
                    } catch (e:Exception) {
                        // An exception is caught here, and the method returns whatever was
                        // collected before it.
                        e.printStackTrace()
                    }
                }

                return@run1 tempParseTlsSniConfigList
            }
    }

    /**
     * 加载游戏库数据（所有支持加速的游戏列表信息）
     */
    open fun loadQyGameLibraryData(
        searchKey: String? = "",
        loadQyGameLibraryDataCallBack: OnLoadQyGameLibraryDataCallBack?) {
        // The base version never returns data. An initialised SDK gets code 1100 with an
        // empty-data message; otherwise code 1000 asks for init.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            loadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                isSuccess = false,
                code = 1100,
                msg = "Return game library data is empty, please try again!",
                dataList = null)
        } else {
            loadQyGameLibraryDataCallBack?.loadQyGameLibraryData(
                isSuccess = false,
                code = 1000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                dataList = null)
        }
    }

    /**
     * The base version reports only failures: 900 when the SDK is not initialised, 910 with the
     * empty-token message when no user token is set, and 920 otherwise. It never passes a zone
     * map.
     */
    open fun loadQyGameZoneData(
        searchKey: String? = "",
        loadQyGameZoneDataCallBack: OnLoadQyGameZoneDataCallBack?) {
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                loadQyGameZoneDataCallBack?.loadQyGameZoneData(
                    isSuccess = false,
                    code = 910,
                    msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty),
                    dataList = null)
            } else {
                loadQyGameZoneDataCallBack?.loadQyGameZoneData(
                    isSuccess = false,
                    code = 920,
                    msg = "Return game zone data is empty, please try again!",
                    dataList = null)
            }
        } else {
            loadQyGameZoneDataCallBack?.loadQyGameZoneData(
                isSuccess = false,
                code = 900,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                dataList = null)
        }
    }

    /**
     * 加载节点库数据（返回所有可供使用的节点列表）
     */
    open fun loadQyNodeLibraryData(loadQyNodeLibraryDataCallBack: OnLoadQyNodeLibraryDataCallBack?) {
        // Same check order as the zone loader: 3000 when the SDK is not initialised, 3100 when the
        // token is blank, and 3300 otherwise, always without a node list.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                loadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    isSuccess = false,
                    code = 3100,
                    msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty),
                    dataList = null)
            } else {
                loadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                    isSuccess = false,
                    code = 3300,
                    msg = "Return node library data is empty, please try again!",
                    dataList = null)
            }
        } else {
            loadQyNodeLibraryDataCallBack?.loadQyNodeLibraryData(
                isSuccess = false,
                code = 3000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                dataList = null)
        }
    }

    /**
     * 加载用户账号过期时间信息
     */
    open fun loadQyUserAccExpiredDate(loadQyUserAccExpiredDateCallBack: OnLoadQyUserAccExpiredDateCallBack?) {
        // 2000 when the SDK is not initialised, 2100 when the token is blank, and 2300 otherwise.
        // Start and end times are always -1 here.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                loadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    isSuccess = false,
                    code = 2100,
                    msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty),
                    startTime = -1,
                    endTime = -1,
                    extraBean = null)
            } else {
                loadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                    isSuccess = false,
                    code = 2300,
                    msg = "The user\u2019s accelerated expiration time information is empty!",
                    startTime = -1,
                    endTime = -1,
                    extraBean = null)
            }
        } else {
            loadQyUserAccExpiredDateCallBack?.loadQyUserAccExpiredDate(
                isSuccess = false,
                code = 2000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                startTime = -1,
                endTime = -1,
                extraBean = null)
        }
    }

    /**
     * 加载用户账号权限信息
     */
    open fun loadQyUserPermissionData(userPermissionCallBack: OnLoadQyUserPermissionDataCallBack?) {
        // 800 when the SDK is not initialised, 810 when the token is blank, and 820 otherwise,
        // with no account list and no start timestamp.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            if (QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()) {
                userPermissionCallBack?.loadQyUserPermissionData(
                    isSuccess = false,
                    code = 810,
                    msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty),
                    accountList = null,
                    startTimeStamp = null)
            } else {
                userPermissionCallBack?.loadQyUserPermissionData(
                    isSuccess = false,
                    code = 820,
                    msg = "The user\u2019s permission data information is empty!",
                    accountList = null,
                    startTimeStamp = null)
            }
        } else {
            userPermissionCallBack?.loadQyUserPermissionData(
                isSuccess = false,
                code = 800,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                accountList = null,
                startTimeStamp = null)
        }
    }

    /**
     * 上报游戏信息列表
     */
    open fun reportGameInfoList(gameList: List<QyGameInfoBean.Game>?, qyReportGameListCallBack: OnReportGameListCallBack?) {
        // 9100 when the SDK is initialised and 9000 when it is not; isSuccess is always false
        // here.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyReportGameListCallBack?.reportQyGamesData(
                isSuccess = false,
                code = 9100,
                msg = "Return report game data is empty, please try again!")
        } else {
            qyReportGameListCallBack?.reportQyGamesData(
                isSuccess = false,
                code = 9000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * 拉取游戏列表
     */
    open fun scanQyGames(qyScanGamesCallBack: OnScanQyGameCallBack?) {
        // 4100 when the SDK is initialised and 4000 when it is not, always with a null game list.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyScanGamesCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 4100,
                msg = "Return game data is empty, please try again!",
                gameList = null)
        } else {
            qyScanGamesCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 4000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameList = null)
        }
    }

    /**
     * 搜索游戏
     */
    open fun searchGame(
        searchText: String?,
        qyScanGamesCallBack: OnSearchGameCallBack?) {
        // 7100 when the SDK is initialised and 7000 when it is not, regardless of searchText.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyScanGamesCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 7100,
                msg = "Return search game data is empty, please try again!",
                gameList = null)
        } else {
            qyScanGamesCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 7000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameList = null)
        }
    }

    /**
     * 游戏分类列表
     */
    open fun getGameCategoryList(
        categoryId: Int,
        pageIndex: Int,
        pageSize: Int,
        qyGameListCallBack: OnGameCategoryListCallBack?) {
        // 5100 when the SDK is initialised and 5000 when it is not; the category and paging
        // arguments do not affect the result.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyGameListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 5100,
                msg = "Return game category data is empty, please try again!",
                gameCategoryList = null)
        } else {
            qyGameListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 5000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameCategoryList = null)
        }
    }

    /**
     * 获取游戏信息列表
     */
    open fun getGameInfoList(gameIdList: String?, qyGameInfoListCallBack: OnGameInfoListCallBack?) {
        // 8100 when the SDK is initialised and 8000 when it is not, whatever ids are passed.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyGameInfoListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 8100,
                msg = "Return get game data is empty, please try again!",
                gameList = null)
        } else {
            qyGameInfoListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 8000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameList = null)
        }
    }

    /**
     * 获取游戏排行榜列表
     */
    open fun getGameRankingList(topType: TopType, qyGameRankingListCallBack: OnGameRankingListCallBack?) {
        // 6100 when the SDK is initialised and 6000 when it is not, for every topType.
        if (true == QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            qyGameRankingListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 6100,
                msg = "Return game ranking data is empty, please try again!",
                gameRankingList = null)
        } else {
            qyGameRankingListCallBack?.loadQyGamesData(
                isSuccess = false,
                code = 6000,
                msg = "The SDK is not initialized, please call init in Application to initialize the SDK",
                gameRankingList = null)
        }
    }

    /**
     * 获取上次加速节点IP
     */
    open fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // The base version knows no last node IP, so the node request passes null as node_ip.
        return null
    }

    /**********************************加速核心处理方法============================================*/
    /**
     * 执行区域或账号加速动作
     */
    open fun checkHandleUnifiedUsedZoneNode(
        gameInfo: QyAcctGameInfo?,
        accNodeList: List<Node>?,
        accNodeBean: Node?, dockAcctId: String?,
        onError: ((code: Int?, msg: String?) -> Unit)? = null,
        useNodeCallback: (oldAccUsedNodeBean: Node?, oldAccRetryNodeBean: Node?) -> Unit) {
    }

    /**
     * 区域加速【加速的节点信息记录】
     */
    private fun execUnifiedApiSingleZoneNode(gameInfo: QyAcctGameInfo, dockAcctId: String?,
                                             onError: (code: Int?, msg: String?) -> Unit,
                                             nextStepCallback: (oldAccUsedNodeBean: Node?, oldAccRetryNodeBean: Node?) -> Unit) {
        // Reports step 221 and requests the node list. acct_mode joins the detail's supported
        // modes with commas, so for example [1, 2] becomes 1,2; it is null when the detail has
        // none.
        qyAccStatistics?.reportStep(221)
        //调用统一线路-加载节点信息
        QyReqRequester.getInstance().execReqApiRequest(
            reqType = QyReqRequester.RequestMode.GetByNormal,
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/accelerate_bff/v1/acct_object/node",
            checkParams = mutableMapOf(
                "app_no" to gameInfo.sdkUseGameAccInfo?.id?.toString(),
                "accelerate_object_no" to getCurGameUseZoneId(gameInfo)?.toString(),
                "acct_mode" to unifiedAcctDetailBean?.accelerate_object_support_mode_list?.run {
                    this.joinToString(separator = ",") { it.toString() }
                },
                "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString(),
                "node_ip" to getLastAccNodeIp(gameInfo)
            ),
            isNeedRetry = false,
            reqCallback = object : QyReqRequesterAllCallback {
                // A failed node request ends the chain, and accUsedNodeBean keeps whatever value
                // it had before.
                override fun onFailure(errorMsg: String?, errorCode: Int, failObj: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====node====err=>($errorCode)$errorMsg")
                    val eventType = 252
                    if (checkHttpErrorCodeHint.invoke(errorCode, errorMsg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.run {
                        notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            eventType,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail),
                            curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                            accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                    return false
                }

                override fun onSuccess(jsonStr: String?, flag: Any?, reqTag: Any?) {
                    var eventType = 0
                    var eventMsgHintStr: String? = null
                    JsonUtils.fromJson(jsonStr, QyAcctNodeBean::class.java)?.run {
                        // An empty or missing node_list ends the chain with the empty-node event.
                        if (this.node_list.isNullOrEmpty()) {
                            eventType = 250
                            eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty)
                            QyAccelerator.getInstanceOrNull()?.run {
                                notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    eventType,
                                    eventMsgHintStr,
                                    curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                    accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                            return
                        }
                        var tempAccNodeBeanForExclusive: Node? = null
                        // Each node gets a udping_port chosen at random from its ping_ports; for
                        // example, ports [80, 443] give index 0 or 1. Nodes without ports keep
                        // their port. The first node whose node_source is exclusive is remembered
                        // as the preferred node.
                        this.node_list?.forEach {
                            if (!it?.ping_ports.isNullOrEmpty()) {
                                val randomIndex = Random().nextInt(it!!.ping_ports!!.size)
                                if (randomIndex < it.ping_ports!!.size) {
                                    it.udping_port = it.ping_ports!![randomIndex]
                                }
                            }
                            if (null == tempAccNodeBeanForExclusive && "exclusive" == it?.node_source) {
                                tempAccNodeBeanForExclusive = it
                            }
                        }

                        // The choice of used and retry nodes is delegated to
                        // checkHandleUnifiedUsedZoneNode, whose base body is empty. The chain
                        // therefore continues only when an override calls nextStepCallback or
                        // reports through onError.
                        checkHandleUnifiedUsedZoneNode(gameInfo, this.node_list!!, tempAccNodeBeanForExclusive, dockAcctId, onError, nextStepCallback)
                    } ?: run {
                        eventType = 251
                        eventMsgHintStr = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null)
                        QyAccelerator.getInstanceOrNull()?.run {
                            notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                eventType,
                                eventMsgHintStr,
                                curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                                accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * 执行加速开始
     */
    private fun finialStartGameAccForStartVpn(gameInfo: QyAcctGameInfo, gameConfig: String?, config: DomainSplitFlowConfig?) {
        // A null used node stops the start with the empty-node event. Otherwise the collected
        // state goes to startGameAccForStartVpn: force-local defaults to false, log reporting is
        // false, the zone attribute is select_acct_flag, TLS SNI comes from the init config, and
        // extraFlag is null. Without a start function, nothing happens.
        if (null == accUsedNodeBean) {
            val eventType = 250
            QyAccelerator.getInstanceOrNull()?.run {
                notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    eventType,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty),
                    curFocusAccGamePkgName = constantVariableBean.curFocusAccGamePkgName,
                    accelerateMode = constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } else {
            //外层赋给VPN加速流程相关信息
            startGameAccForStartVpn?.invoke(
                gameInfo,
                accUsedNodeBean,
                accRetryNodeBean,
                unifiedAcctDetailBean?.run { true == is_force_local_flag } ?: false,
                unifiedAcctDetailBean?.acct_flag,
                gameConfig,
                false,
                config?.ns_server,
                unifiedAcctDetailBean?.select_acct_flag,
                getParseTlsSniConfigList(),
                null
            )
        }
    }

    /**
     * 游戏列表数据回调接口
     */
    interface OnScanQyGameCallBack {

        /**
         * The defaults let a caller pass only isSuccess, which gives code 0, message OK and a null
         * list.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null)

    }

    /**
     * 搜索游戏回调接口
     */
    interface OnSearchGameCallBack {

        /**
         * Same shape as the scan callback, used for search results.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null)

    }

    /**
     * 游戏分类列表回调接口
     */
    interface OnGameCategoryListCallBack {

        /**
         * Delivers one category bean rather than a list; the defaults are code 0 and message OK.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            gameCategoryList: QyGameCategoryListBean? = null)

    }

    /**
     * 获取游戏信息列表回调接口
     */
    interface OnGameInfoListCallBack {

        /**
         * Returns games for the requested ids; with no list given, the defaults apply.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            gameList: List<QyGameInfoBean.Game>? = null)

    }

    /**
     * 获取游戏排行榜回调接口
     */
    interface OnGameRankingListCallBack {

        /**
         * Delivers a ranking bean; the base getGameRankingList always passes null.
         */
        fun loadQyGamesData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            gameRankingList: QyRankingListBean? = null)

    }

    /**
     * 上报游戏数据列表回调接口
     */
    interface OnReportGameListCallBack {

        /**
         * Has no defaults, so every caller must supply a code and a message.
         */
        fun reportQyGamesData(
            isSuccess: Boolean,
            code: Int?,
            msg: String?)

    }

    /**
     * 游戏库数据回调接口
     */
    interface OnLoadQyGameLibraryDataCallBack {

        /**
         * Game library results; the base loader passes null data with a failure code.
         */
        fun loadQyGameLibraryData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            dataList: List<QyGameInfoBean.Game>? = null)

    }

    /**
     * 节点库数据回调接口
     */
    interface OnLoadQyNodeLibraryDataCallBack {

        /**
         * Node library results as Node objects from QyAcctNodeBean.
         */
        fun loadQyNodeLibraryData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            dataList: List<Node>? = null)

    }

    /**
     * 用户账号过期信息数据回调接口
     */
    interface OnLoadQyUserAccExpiredDateCallBack {

        /**
         * The time defaults are -1, which the base loader also passes explicitly on failure.
         */
        fun loadQyUserAccExpiredDate(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            startTime: Long? = -1,
            endTime: Long? = -1,
            extraBean: String? = null)

    }

    /**
     * 游戏分区信息数据回调接口
     */
    interface OnLoadQyGameZoneDataCallBack {

        fun loadQyGameZoneData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            dataList: Map<String, @JvmSuppressWildcards List<QyGameInfoBean.Game.ZoneInfo>>? = null)

    }

    /**
     * 用户账号权限数据回调接口
     */
    interface OnLoadQyUserPermissionDataCallBack {

        /**
         * Delivers the account list and start timestamp; both are null in every base-version call.
         */
        fun loadQyUserPermissionData(
            isSuccess: Boolean,
            code: Int? = 0,
            msg: String? = "OK",
            accountList: List<QyUserInfoBean.QyUserInfoEntity.Account>? = null,
            startTimeStamp: Long? = null)

    }

}
