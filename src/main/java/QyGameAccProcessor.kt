import app.log.AccManager
import app.log.FileHashManager
import app.log.NodeSpeedTester
import acct.AcctEventListener
import unnamed.AccResourceFiles
import unnamed.JsonUtils
import unnamed.AesCrypto
import unnamed.TripleDesCrypto
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.AccFiveTupleNodeBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctDualChannel
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyCommonParallelApiResult
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyAccProcessStrategy
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.io.File
import java.util.Locale
import java.util.Random
import org.json.JSONArray
import org.json.JSONObject
import res.ResourceIds

/**
 * Keeps the state of one preparation round in mutable fields that the request callbacks fill and
 * the handler chain reads. serverDiffMills is a mutable constructor property because the NTP step
 * replaces it, and getLastUpdateTime and PlaceholderIntervalMillis read it.
 * startGameAccForStartVpn is the only exit of a round that succeeds.
 */
class QyGameAccProcessor(
    private var serverDiffMills : Long,
    constantVariableBean : QyAccProcessStrategy.ConstantVariableBean
    , private val accProcessListener: AcctEventListener?
    , checkHttpErrorCodeHint: (responseCode: Int?, responseResult: String?) -> Boolean
    , val startGameAccForStartVpn: (qyAcctGameInfo : QyAcctGameInfo,selectAccNode: QyAcctNodeBean.Node?,handleAccMode: QyAccelerator.AccMode?,logUserId :String?,cnSpeedTest :String?,nsServer : DomainSplitFlowConfig.NsServer?,defaultMultiLine : String?)-> Unit
) :  QyUnifiedProcessStrategy(constantVariableBean,accProcessListener,checkHttpErrorCodeHint,null),
    QyAccProcessStrategy {

    /**
     * Result slot of the split-flow request. Null means no answer yet. When split flow is switched
     * off, a success with no body is stored so that the join can still complete.
     */
    private var splitFlowResult : QyCommonParallelApiResult? = null
    /**
     * Result slot of the node-list request. It gets an empty success when a node was preselected.
     * It gets the expiry failure when the expiry request fails, because the node request is then
     * never sent.
     */
    private var nodeResult : QyCommonParallelApiResult? = null
    /**
     * Result slot of the acct_detail expiry request. handleAccExpireDetail reads it as the first
     * stage of the handler chain.
     */
    private var acctDetailResult : QyCommonParallelApiResult? = null
    /**
     * Result slot of the five-tuple request. It gets an empty success when five-tuple mode is off.
     * A failure here stops the chain only when checkHttpErrorCodeHint takes the error.
     */
    private var fiveTupleResult : QyCommonParallelApiResult? = null
    /**
     * Result slot of the password request made by updateUserPassword; its body carries the
     * crypto_pwd that handleUserInfo decrypts.
     */
    private var tokenResult : QyCommonParallelApiResult? = null
    /**
     * Result slot of the CN2 node request, read by loadCn2Config; it gets an empty success when
     * CN2 is off.
     */
    private var cn2Result : QyCommonParallelApiResult? = null
    /**
     * Node to accelerate through. It is seeded from accSelectNode in loadGameZones; while it is
     * still null, handleAccNodeList picks one from ping results or at random. A non-null value
     * skips the node-list request and its handling.
     */
    private var selectedNode : QyAcctNodeBean.Node? = null
    /**
     * Parsed five-tuple response, set by checkFiveTupleNode on success. When present,
     * handleSplitFlow writes its node lists into the haProxy section of the saved config.
     */
    private var fiveTupleNode : AccFiveTupleNodeBean? = null
    /**
     * client_config array from the expiry response, searched by getClientConfigParam.
     */
    private var clientConfigArray : JSONArray? = null
    /**
     * CN2 server description that loadCn2Config builds from the decrypted member credentials and
     * the CN2 response, then handleSplitFlow serializes into the cn2 section of the config.
     */
    private var cn2Server : DomainSplitFlowConfig.Cn2Info.Server?=null
    /**
     * acct_detail object of the last successful expiry response. loadAccNodeList reads
     * acct_protocol from it, loadSplitFlow reads split_flow_flag, and requestQyUserToken reads
     * exconfig.
     */
    private var configJson : JSONObject? = null

    /**
     * 进入游戏加速前置步骤执行：按包名查询游戏信息
     */
    override fun loadGameZones(qyAccGameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: (game: QyGameInfoBean.Game) -> Unit) {
        // Clearing all six slots starts a new round. checkAllResultsAndContinue treats any
        // non-null slot as answered, so this must run before setFocusGame starts the requests;
        // otherwise results left from an earlier round could let the chain start early.
        acctDetailResult = null
        tokenResult = null
        nodeResult = null
        cn2Result = null
        fiveTupleResult = null
        splitFlowResult = null

        // Copied to a local so that the null and blank test can smart-cast. A null or blank flag
        // sends the fixed placeholder zone value instead of an empty acct_zone parameter.
        val accGameZoneFlag = qyAccGameInfo.accGameZoneFlag
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/game/filter/by_package_name",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType,
                "package_name" to qyAccGameInfo.accGamePkgName,
                "acct_zone" to if (null != accGameZoneFlag && !accGameZoneFlag.isBlank()) {
                    qyAccGameInfo.accGameZoneFlag
                } else {
                    "qyAcceleratorPlaceholderZoneFlag"
                }
            ),
            hashMapOf(
                "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
            ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            object : QyReqRequesterAllCallback {
                // Returns false in both branches. When checkHttpErrorCodeHint returns true it has
                // taken the error, and the game-info failure event 212 is not sent.
                override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                    AccManager.holder.instance.logDebug("=====load===game info===err=>($code)$msg")
                    if (checkHttpErrorCodeHint(code, msg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        212,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                        "com.qy.accelerator.placeholder.pkg",
                        qyAccGameInfo.accGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(result: String?, qyCallBackTag: Any?, tag: Any?) {
                    val jsonObject = JsonUtils.parseJsonObject(result)
                    // Three outcomes are possible. A game with at least one zone continues the
                    // flow. A game_info that parses to nothing or has no zones reports 210. A body
                    // that does not parse, or has no game_info, reports 211.
                    if (null != jsonObject && jsonObject.has("game_info")) {
                        val game = JsonUtils.fromJson(jsonObject.getString("game_info"), QyGameInfoBean.Game::class.java)
                        if (null != game && !game.zone_info.isNullOrEmpty()) {
                            // Picks the zone whose id, as text, equals the requested flag. For
                            // example, zone ids 7 and 12 with flag "12" select the second. With no
                            // match game.zone stays null, and with duplicate ids the first match
                            // wins.
                            game.zone = game.zone_info?.firstOrNull { (it?.id).toString() == qyAccGameInfo.accGameZoneFlag }
                            // The caller's preselected node is recorded here so that later steps
                            // can skip the node-list request; a null value lets handleAccNodeList
                            // choose one.
                            selectedNode = qyAccGameInfo.accSelectNode
                            game.extraAccPkgNameList = null
                            if ("com.qy.accelerator.placeholder.pkg" != qyAccGameInfo.accGamePkgName) {
                                // split on a non-null string always returns at least one element,
                                // so "a,b" gives ["a","b"] and a single name gives a one-element
                                // list; only a null package name leaves extraAccPkgNameList null.
                                val pkgNameList = qyAccGameInfo.accGamePkgName?.split(",")
                                if (!pkgNameList.isNullOrEmpty()) {
                                    game.extraAccPkgNameList = pkgNameList
                                }
                            }
                            AccManager.holder.instance.logDebug("======execGameAcceleratePreStep==>handSelectAccNode:$selectedNode")
                            // Hands the game back to the caller; this method itself sends no
                            // further request after this point.
                            startQyGameAcceleratePreStep(game)
                            return
                        }

                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            210,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_empty),
                            "com.qy.accelerator.placeholder.pkg",
                            qyAccGameInfo.accGameZoneFlag
                        )
                        return
                    }

                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        211,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                        "com.qy.accelerator.placeholder.pkg",
                        qyAccGameInfo.accGameZoneFlag
                    )
                }
            })
    }

    override fun isAccelerating(): Boolean? = null

    /**
     * 类型为-1时返回设备信息
     */
    override fun getSelectedNode(phoneNum :Int?): Any? {
        // Only -1 is recognised, and it returns AccManager's device info for the application. Any
        // other value, null included, gives null. selectedNode is never returned by this method.
        return if(-1 == phoneNum){
            AccManager.holder.instance.getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
        }else{
            null
        }
    }

    override fun notifyNodeSpeedResult(code: Int?, subCode: Int?, msg: String?, isSuccess: Boolean) {
    }

    override fun notifyVpnEvent(eventTag: String?, pkgName: String?, code: Int, msg: String?, extra: Any?) {
    }

    /**
     * 延迟检测参数组装设置
     */
    override fun requestQyUserToken(logTag: String?, params: Any?, back: ((isSuccess :Boolean,qyUserToken:String?) -> Any?)?){
        // Only this tag does anything. back is never invoked, not for this tag and not for any
        // other.
        if("tagForDelayDetectParamAssembleSet" == logTag){
            try{
                AccManager.holder.instance.logDebug("execBusinessOperation==>delayDetectParamAssembleSet-->enter:${QyAccelerator.getInstanceOrNull()?.curAccOkModeName}")
                // Applies only while the current mode name equals TeldaRex's name. configJson is
                // filled by loadAccExpireDetail, so nothing is built before an expiry response has
                // arrived.
                if(QyAccelerator.getInstanceOrNull()?.curAccOkModeName == QyAccelerator.AccMode.TeldaRex.name){
                    var exconfigObject : JSONObject? = null
                    // Walks configJson, then exconfig, then delay_dectect; a level missing at any
                    // step leaves the object null, and the build is skipped.
                    if(null != configJson && true == configJson?.has("exconfig")){
                        exconfigObject = configJson?.optJSONObject("exconfig")
                    }
                    var delayDetectObject : JSONObject? = null
                    if(null != exconfigObject && true == exconfigObject?.has("delay_dectect")){
                        delayDetectObject = exconfigObject?.optJSONObject("delay_dectect")
                    }

                    if(null != delayDetectObject){
                        AccManager.holder.instance.logDebug("execBusinessOperation==>delayDetectParamAssembleSet-->Exec")
                        // Only the delay-detection object is passed, so the built config has no
                        // server, areaServerAddress, multiLink or multiAreaLink entries.
                        buildAccConfigJson(delayDetectObject)
                    }
                }
            }catch (e: Exception){
                // Any JSON or accelerator exception is printed and swallowed; the configuration
                // stays as it was.
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置拥有资产的焦点游戏信息
     */
    override fun setFocusGame(qyAccGameInfo: QyAcctGameInfo) {
        // When forced dual channel is configured, the game is marked for automatic dual channel,
        // and the holder is created if needed. handleAccExpireDetail later fills its config JSON
        // from the MUTI_TUNNEL_CONFIG entry of client_config.
        if(true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isForceDualChannel){
            if (null == qyAccGameInfo.dualChannel) {
                qyAccGameInfo.dualChannel = QyAcctDualChannel()
            }
            qyAccGameInfo.dualChannel!!.isAutoDualChannel = true
        }

        // Reports the preselected node, if any, to the listener before the requests start. With no
        // preselection every value is null, and handleAccNodeList reports the chosen node later
        // together with its measured speed.
        accProcessListener?.setAcctServerInfo(selectedNode?.public_ip,selectedNode?.udping_port,selectedNode?.node_name,9999.00f)
        accProcessListener?.setNodeProtocolInfo(selectedNode?.support_protocol)

        // Starts the request chain. loadGameZones must already have cleared the result slots so
        // that the join waits for this round's answers.
        fetchUserInfo(qyAccGameInfo)
    }

    /**
     * 更新用户Token：为空时仅清除当前用户信息
     */
    override fun updateExecQyUserToken(setOrDelTokenStr: String?, extraInfo: String?, extraTag: String?, back: ((isSuccess: Boolean, errMsg: String?, tokenStr: String?) -> Unit)?) {
        AccManager.holder.instance.logDebug("=====updateExecQyUserToken===setOrDelTokenStr=>$setOrDelTokenStr")
        // User info is cleared before anything else, so a failed update leaves no user set.
        constantBean.qyUserInfoBean = null
        accProcessListener?.setUserInfo(null)
        if (null != setOrDelTokenStr && !setOrDelTokenStr.isBlank()) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/sdk/member/token",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "app_id" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: ""),
                    "foreign_id" to setOrDelTokenStr,
                    "sign" to "WriteCasuallyWithoutVerification",
                    "timestamp" to PlaceholderIntervalMillis.toString()
                ),
                hashMapOf(
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    // Failure only passes the message to back; checkHttpErrorCodeHint is not
                    // consulted on this path.
                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        AccManager.holder.instance.logDebug("=====updateExecQyUserToken===err=>($code)$msg")
                        back?.invoke(false, msg, null)
                        return false
                    }

                    override fun onSuccess(result: String?, qyCallBackTag: Any?, tag: Any?) {
                        val jsonObject = JsonUtils.parseJsonObject(result)
                        // A token in the response is exchanged for user info by
                        // loadUserInfoByToken. The user is stored and reported only when that
                        // login returns an entity.
                        if (null != jsonObject && jsonObject.has("token")) {
                            val curUserTokenStr = jsonObject.optString("token")
                            loadUserInfoByToken(curUserTokenStr) { qyUserInfoEntity, errMsg ->
                                if (null != qyUserInfoEntity) {
                                    constantBean.qyUserInfoBean = qyUserInfoEntity
                                    accProcessListener?.setUserInfo(qyUserInfoEntity)
                                    back?.invoke(true, null, curUserTokenStr)
                                } else {
                                    back?.invoke(false, errMsg, null)
                                }
                            }
                            return
                        }
                        // A body that does not parse, or has no token field, reports failure with
                        // this fixed message.
                        back?.invoke(false, "load member token empty", null)
                    }
                })
            return
        }
        // Null or blank input is the delete case. User info was already cleared above, so success
        // is reported with no token.
        back?.invoke(true, null, null)
    }

    /**
     * 查询区服列表
     */
    override fun loadQyGameZoneData(qyGamePkgName : String?,back : QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?){
        // Preconditions are checked in order: an SDK that is not initialised reports 900, and an
        // empty user token reports 910. Only when both pass is the game list requested.
        if (null == QyAccelerator.getInstanceOrNull() || true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyGameZoneData(false, 900, "The SDK is not initialized, please call init in Application to initialize the SDK")
            return
        } else if (null == QyAccelerator.getInstanceOrNull()?.qyUserToken || true == QyAccelerator.getInstanceOrNull()?.qyUserToken?.isBlank()) {
            back?.loadQyGameZoneData(
                false,
                910,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty)
            )
            return
        }

        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/game/game_list",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType,
                "package_names" to qyGamePkgName
            ),
            hashMapOf(
                "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
            ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            GameZoneDataCallback(back)
        )
    }

    /**
     * 查询用户拥有资产的游戏加速到期时间信息
     */
    override fun loadQyUserAccExpiredDate(back : QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        AccManager.holder.instance.logDebug("=====loadQyUserAccExpiredDate====enter=>${!QyAccelerator.getInstanceOrNull()?.qyUserToken.isNullOrBlank()}==>${null != constantBean.qyUserInfoBean}")
        // Three preconditions are checked in order, each with its own code: 2000 when the SDK is
        // not initialised, 2100 when there is no user token, and 2200 when there is no user info.
        // Only when all three pass is login_status requested with the stored login credential.
        if (null == QyAccelerator.getInstanceOrNull() || true != QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit()) {
            back?.loadQyUserAccExpiredDate(
                false,
                2000,
                "The SDK is not initialized, please call init in Application to initialize the SDK"
            )
        } else if (null == QyAccelerator.getInstanceOrNull()?.qyUserToken || true == QyAccelerator.getInstanceOrNull()?.qyUserToken?.isBlank()) {
            back?.loadQyUserAccExpiredDate(
                false,
                2100,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty)
            )
        } else if (null == constantBean.qyUserInfoBean) {
            back?.loadQyUserAccExpiredDate(false, 2200, "The user has no login information!")
        } else {
            QyReqRequester.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/login_status",
                QyReqRequester.RequestMode.GetByNormal,
                null,
                hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean!!.login_credential ?: ""),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                AccExpiredDateCallback(back))
        }
    }

    override fun getSpeedTestListener() : AcctEventListener?{
        return accProcessListener
    }

    /**
     * 加载服务器NTP时间并计算与本地的时间差
     */
    override fun cancelNodeTest() {
        // serverNtpTimeFlag works as a three-state guard: 1 while a request is out, 2 once an
        // offset has been parsed, and 0 otherwise. A request starts only in other states, so a
        // successful fetch is not repeated, while a failed one can be retried by the next call.
        if(1 != serverNtpTimeFlag && 2 != serverNtpTimeFlag){
            serverNtpTimeFlag = 1
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressTime}/api/common_bll/v1/external/ntp_time",
                QyReqRequester.RequestMode.GetByNormal,
                null,
                hashMapOf(
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object :QyReqRequesterAllCallback {
                    override fun onSuccess(result: String?, qyCallBackTag: Any?, tag: Any?){
                        val ntpServerJson = JsonUtils.parseJsonObject(result)
                        // The flag goes back to idle before parsing. Only a parsed timestamp moves
                        // it to 2, so a missing or bad field lets a later call retry.
                        serverNtpTimeFlag = 0
                        if(null != ntpServerJson){
                            if(ntpServerJson.has("timestamp")){
                                try {
                                    // The server timestamp is in seconds and is scaled to
                                    // milliseconds before local time is subtracted. For example,
                                    // timestamp 5000 gives 5,000,000 ms, and with local time
                                    // 4,999,200 ms the offset is +800 ms, which means the server
                                    // clock is ahead.
                                    serverDiffMills = ntpServerJson.getLong("timestamp") * 1000 - System.currentTimeMillis()
                                    serverNtpTimeFlag = 2
                                } catch (e: Exception) {
                                    // A timestamp that cannot be read resets the offset to zero. A
                                    // missing field, by contrast, keeps the previous value.
                                    serverDiffMills = 0L
                                    AccManager.holder.instance.logDebug("=====load====ntp====field=>exception")
                                }
                                AccManager.holder.instance.logDebug("=====load====ntp====serverDiffMills:$serverDiffMills")
                            }else{
                                AccManager.holder.instance.logDebug("=====load====ntp====field=>null")
                            }
                        }else{
                            AccManager.holder.instance.logDebug("=====load====ntp====json=>null")
                        }
                        // The requester receives the offset after every response. Where no new
                        // offset was parsed, it gets the previous value.
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(serverDiffMills)
                    }

                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        serverNtpTimeFlag = 0
                        AccManager.holder.instance.logDebug("=====load====ntp====err=>($code)$msg")
                        // A failed request leaves the offset unchanged but still hands it to the
                        // requester, and the guard returns to idle so that a later call retries.
                        QyReqRequester.getInstance().setServerLocalTimeDiffVal(serverDiffMills)
                        return false
                    }
                })
        }
    }

    /**
     * 加载用户基本信息，成功后并行加载其余数据
     */
    private fun fetchUserInfo(qyAccGameInfo: QyAcctGameInfo){
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/action/login_by_token",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "token" to (QyAccelerator.getInstanceOrNull()?.qyUserToken).toString()
            ),
            hashMapOf(
                "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
            ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            object : QyReqRequesterAllCallback {
                override fun onFailure(
                    msg: String?,
                    code: Int,
                    tag: Any?
                ): Boolean {
                    AccManager.holder.instance.logDebug("=====load===user acc expired info===err=>($code)$msg")
                    if(checkHttpErrorCodeHint(code,msg)){
                        return false
                    }

                    //请求关键信息失败
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        202,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_get_error),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(
                    msg: String?,
                    businessTag: Any?,
                    arg2: Any?
                ) {
                    // The whole response body is parsed as the user entity. A non-blank
                    // login_credential is the only test of validity.
                    val qyUserInfoBean = JsonUtils.fromJson(msg, QyUserInfoBean.QyUserInfoEntity::class.java)

                    if(!qyUserInfoBean?.login_credential.isNullOrBlank()){
                        constantBean.qyUserInfoBean = qyUserInfoBean
                        accProcessListener?.setUserInfo(constantBean.qyUserInfoBean)
                        // Four requests start together here. loadAccExpireDetail later starts the
                        // node-list and split-flow requests because they need its acct_detail
                        // data, which gives six slots in total for checkAllResultsAndContinue to
                        // wait on.
                        loadAccExpireDetail(qyAccGameInfo)
                        updateUserPassword(qyAccGameInfo)
                        loadCn2Node(qyAccGameInfo)
                        loadFiveTupleNode(qyAccGameInfo)
                        return
                    }

                    //请求返回的用户信息数据异常
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        203,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_get_empty),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                }
            })
    }

    /**
     * 通过Token加载用户信息
     */
    private fun loadUserInfoByToken(userToken: String, back: (qyUserInfoEntity: QyUserInfoBean.QyUserInfoEntity?, errMsg: String?) -> Unit) {
        // Uses the same login endpoint as fetchUserInfo, but with an explicit token. The result is
        // only handed to back; storing it is left to the caller.
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/member/action/login_by_token",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "token" to userToken
            ),
            hashMapOf(
                "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
            ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            LoginByTokenCallback(back)
        )
    }

    /**
     * 加载加速到期信息
     */
    private fun loadAccExpireDetail(qyAccGameInfo: QyAcctGameInfo){
        // The game id comes from sdkUseGameAccInfo and the zone id from getCurGameUseZoneId. The
        // credential header is the text form of the stored login credential.
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/game/${qyAccGameInfo.sdkUseGameAccInfo?.id}/acct_detail",
            QyReqRequester.RequestMode.GetByNormal,
            hashMapOf(
                "version" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion).toString(),
                "client_type" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType).toString(),
                "zone_id" to getCurGameUseZoneId(qyAccGameInfo).toString()
            ),
            hashMapOf(
                "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
            ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                    AccManager.holder.instance.logDebug("=====load====expire====err=>($code)$msg")
                    // On failure the node-list and split-flow requests are never sent, so their
                    // slots receive the same failure here. Without this, the join would never see
                    // six answers and the round would not finish.
                    acctDetailResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                    nodeResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                    splitFlowResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                    checkAllResultsAndContinue(qyAccGameInfo)
                    return false
                }

                override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                    // configJson must be set before the node-list and split-flow calls below,
                    // because both read it while building their parameters.
                    configJson = JsonUtils.parseJsonObject(msg)?.optJSONObject("acct_detail")
                    acctDetailResult = QyCommonParallelApiResult(true, msg)
                    // This check cannot finish the round yet, because the node and split-flow
                    // slots stay empty until the two calls below answer.
                    checkAllResultsAndContinue(qyAccGameInfo)
                    loadAccNodeList(qyAccGameInfo)
                    loadSplitFlow(qyAccGameInfo)
                }
            }
        )
    }

    /**
     * 加载加速节点列表信息
     */
    private fun loadAccNodeList(qyAccGameInfo: QyAcctGameInfo){
        // A preselected node skips both the protocol list and the request; the slot is filled with
        // an empty success at the end of this method.
        if (null == selectedNode) {
            // Starts from the configured mode string and is replaced only when acct_protocol
            // yields at least one name. For example, [{"mode_name":"A"},{"x":1},{"mode_name":"B"}]
            // gives "A,B".
            var domesticSupportNodeModeStr = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.domesticSupportNodeModeStr
            try {
                var acctProtocolArray: JSONArray? = null
                if (true == configJson?.has("acct_protocol")) {
                    acctProtocolArray = configJson?.optJSONArray("acct_protocol")
                }
                if (null != acctProtocolArray && acctProtocolArray.length() > 0) {
                    val modeStrBuilder = StringBuilder()
                    for (i in 0 until acctProtocolArray.length()) {
                        // An element that is not a JSON object makes this cast throw. The catch
                        // below then keeps the configured default, because the replacement happens
                        // only after the loop.
                        val protocolObject = acctProtocolArray.opt(i) as JSONObject?
                        if (null != protocolObject && protocolObject.has("mode_name")) {
                            modeStrBuilder.append(protocolObject.optString("mode_name"))
                            modeStrBuilder.append(",")
                        }
                    }
                    if (!modeStrBuilder.isBlank()) {
                        // 去掉末尾的逗号
                        domesticSupportNodeModeStr = modeStrBuilder.toString().substring(0, modeStrBuilder.toString().length - 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/acct/${qyAccGameInfo.sdkUseGameAccInfo?.id}/acct_node/list",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "acct_flag" to "",
                    "zone_id" to "${qyAccGameInfo.sdkUseGameAccZone?.id}",
                    "acct_protocol" to domesticSupportNodeModeStr
                ),
                hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        AccManager.holder.instance.logDebug("=====load====node====err=>($code)$msg")
                        nodeResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                        checkAllResultsAndContinue(qyAccGameInfo)
                        return false
                    }

                    override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                        nodeResult = QyCommonParallelApiResult(true, msg)
                        checkAllResultsAndContinue(qyAccGameInfo)
                    }
                })
            return
        }

        // An empty success keeps the six-slot join working when no request is made.
        nodeResult = QyCommonParallelApiResult(true)
        checkAllResultsAndContinue(qyAccGameInfo)
    }

    /**
     * 加载分流信息
     */
    private fun loadSplitFlow(qyAccGameInfo: QyAcctGameInfo) {
        // With split flow switched off no request is made, and the slot gets an empty success;
        // handleSplitFlow then passes null name servers on.
        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/acct/${qyAccGameInfo.sdkUseGameAccInfo?.id}/split_flow",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "conf_version" to "",
                    "split_flag" to if (true == configJson?.has("split_flow_flag")) {
                        configJson?.optString("split_flow_flag")
                    } else {
                        ""
                    }
                ),
                hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        AccManager.holder.instance.logDebug("=====load====flow====err=>($code)$msg")
                        splitFlowResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                        checkAllResultsAndContinue(qyAccGameInfo)
                        return false
                    }

                    override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                        splitFlowResult = QyCommonParallelApiResult(true, msg)
                        checkAllResultsAndContinue(qyAccGameInfo)
                    }
                }
            )
            return
        }

        AccManager.holder.instance.logDebug("=====load====flow====off=>")
        splitFlowResult = QyCommonParallelApiResult(true)
        checkAllResultsAndContinue(qyAccGameInfo)
    }

    /**
     * 加载五元组节点信息
     */
    private fun loadFiveTupleNode(qyAccGameInfo: QyAcctGameInfo){
        // When five-tuple mode is on, the game and zone ids are sent. When it is off, an empty
        // success is stored without a request.
        if(true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isFiveTuple){
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/acct/get_five_tuple_node",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "game_id" to (qyAccGameInfo.sdkUseGameAccInfo?.id).toString(),
                    "zone_id" to getCurGameUseZoneId(qyAccGameInfo).toString()
                ),
                hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        AccManager.holder.instance.logDebug("=====load====five==tuple====err=>($code)$msg")
                        fiveTupleResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                        checkAllResultsAndContinue(qyAccGameInfo)
                        return false
                    }

                    override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                        fiveTupleResult = QyCommonParallelApiResult(true, msg)
                        checkAllResultsAndContinue(qyAccGameInfo)
                    }
                }
            )
            return
        }

        AccManager.holder.instance.logDebug("=====load====five==tuple====off=>")
        fiveTupleResult = QyCommonParallelApiResult(true)
        checkAllResultsAndContinue(qyAccGameInfo)
    }

    /**
     * 加载Cn2节点信息
     */
    private fun loadCn2Node(qyAccGameInfo: QyAcctGameInfo) {
        // When CN2 is enabled, the game id, app type and client type are sent. When it is
        // disabled, the slot gets an empty success, and loadCn2Config builds only the credential
        // part of cn2Server.
        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/get_game_cn2_node",
                QyReqRequester.RequestMode.GetByNormal,
                hashMapOf(
                    "game_id" to (qyAccGameInfo.sdkUseGameAccInfo?.id).toString(),
                    "app_type" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType).toString(),
                    "client_type" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType).toString(),
                    "ljb_ip" to ""
                ),
                hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
                null, null, null, null, null, null, null, null, null,
                false,
                null, null,
                object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
                        AccManager.holder.instance.logDebug("=====load====cn2====err=>($code)$msg")
                        cn2Result = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                        checkAllResultsAndContinue(qyAccGameInfo)
                        return false
                    }

                    override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                        cn2Result = QyCommonParallelApiResult(true, msg)
                        checkAllResultsAndContinue(qyAccGameInfo)
                    }
                }
            )
            return
        }

        AccManager.holder.instance.logDebug("=====load====cn2====off=>")
        cn2Result = QyCommonParallelApiResult(true)
        checkAllResultsAndContinue(qyAccGameInfo)
    }

    /**
     * 更新用户密码
     */
    private fun updateUserPassword(qyAccGameInfo: QyAcctGameInfo) {
        // Asks for the password in the 3DES-ECB form that handleUserInfo decrypts with
        // TripleDesCrypto. The uid comes from the user stored by fetchUserInfo just before this
        // call.
        QyReqRequester.getInstance().execReqApiRequest("${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/common_bll/v1/members/${constantBean.qyUserInfoBean?.uid}/pwd",
            QyReqRequester.RequestMode.GetByNormal,
            mapOf(
                "method" to "3DES-ECB"
            ),hashMapOf(
                    "Login-Credential" to (constantBean.qyUserInfoBean?.login_credential).toString(),
                    "AppId" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appId ?: "")
                ),
            null, null, null, null, null, null, null, null, null,
            false,
            null, null,
            object : QyReqRequesterAllCallback{
                override fun onFailure(
                    msg: String?,
                    code: Int,
                    tag: Any?
                ): Boolean {
                    AccManager.holder.instance.logDebug("=====load====user====err=>($code)$msg")
                    tokenResult = QyCommonParallelApiResult(false, errMsg = msg, httpCode = code)
                    checkAllResultsAndContinue(qyAccGameInfo)
                    return false
                }

                override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
                    tokenResult = QyCommonParallelApiResult(true, msg)
                    checkAllResultsAndContinue(qyAccGameInfo)
                }
            })
    }

    /**
     * 所有并行接口均返回后继续处理加速数据
     */
    private fun checkAllResultsAndContinue(qyAccGameInfo: QyAcctGameInfo) {
        // Join point of the parallel requests. Every callback calls this method, and only the one
        // that fills the last of the six slots goes on. The nested handlers run in this fixed
        // order, each calling the next only on success, because later stages need earlier results:
        // loadCn2Config uses the credentials that handleUserInfo decrypts, and handleSplitFlow
        // serializes cn2Server and fiveTupleNode.
        if (null != acctDetailResult && null != tokenResult && null != nodeResult && null != cn2Result && null != fiveTupleResult && null != splitFlowResult) {
            AccManager.holder.instance.logDebug("=====checkParallelInterfaceCallResult==>Finished==>ContinueHandleAccData")
            // The acct_detail handed to this lambda is not used; handleAccExpireDetail only acts
            // as a gate.
            handleAccExpireDetail(qyAccGameInfo) { _ ->
                handleUserInfo {
                    handleAccNodeList {
                        loadCn2Config {
                            checkFiveTupleNode {
                                handleSplitFlow {
                                    // Forwards the split-flow config's ns_server, or null when
                                    // split flow is off, together with the selected node; the
                                    // other optional arguments are passed as null.
                                    startGameAccForStartVpn(qyAccGameInfo, selectedNode, null, null, null, it?.ns_server, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理Cn2配置信息
     */
    private fun loadCn2Config(good: () -> Unit) {
        // Rebuilt on every call from member_name and member_pwd, which handleUserInfo has just
        // set. It therefore exists even when CN2 is off and still goes into the split-flow config.
        cn2Server = DomainSplitFlowConfig.Cn2Info.Server(constantBean.qyUserInfoBean?.member_name,constantBean.qyUserInfoBean?.member_pwd)

        if(true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2){
            if(true == cn2Result?.isSuccess){
                val cn2NodeInfoBean = JsonUtils.fromJson(cn2Result?.okJsonStr, AccCn2NodeInfoBean::class.java)
                // A null response or a null cn2_config skips this block and falls through to event
                // 260. The returns inside the block leave loadCn2Config itself.
                cn2NodeInfoBean?.cn2_config?.run {
                    cn2_load_ip?.let {
                        cn2Server?.cn2Addrs = it
                    }

                    cn2_down_ip?.let {
                        cn2Server?.cn2DownloadAddrs = it
                    }

                    cn2_bgp_ip?.let{
                        cn2Server?.bgpAddrs = it
                    }

                    // The port list of the entry named tun2socks is used; if several entries have
                    // that name, the last one wins.
                    proxy_port_list?.forEach { port ->
                        if (null != port && "tun2socks" == port.proxy_name) {
                            cn2Server?.portList = port.port
                        }
                    }

                    // With speed testing on, the load test runs first and the download test starts
                    // from its callback, so good() is called only after both have finished. If
                    // either callback never fires, the chain stops here.
                    if(true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isSpeedCn2){
                        NodeSpeedTester.getInstance()
                            .testCn2Nodes(convertToUnifiedTrafficCn2Config(),false,0,
                                { responseCode, responseResult ->
                                    checkHttpErrorCodeHint(responseCode,responseResult)
                                },
                                { internetOk, cn2Ip, speedVal ->
                                    AccManager.holder.instance.logDebug("======cn2测速Load结果==>isSuccess:$internetOk,cn2Ip:$cn2Ip,speedVal:$speedVal")

                                    // The check flag is 1 for a reachable result and 0 otherwise.
                                    // server_addr is set and reported only when the test succeeded
                                    // with a non-empty IP.
                                    cn2Server?.cn2Check = if(internetOk){1}else{0}

                                    if(internetOk && !cn2Ip.isNullOrEmpty()){
                                        cn2Server?.server_addr = cn2Ip
                                        accProcessListener?.setCn2ServerAddr(cn2Ip)
                                    }

                                    // A null speed is reported as 0.
                                    accProcessListener?.setAcctSeverCheck(cn2Server?.cn2Check,(speedVal ?: 0).toFloat())

                                    NodeSpeedTester.getInstance()
                                        .testCn2Nodes(convertToUnifiedTrafficCn2Config(),true,0,
                                            { responseCode, responseResult ->
                                                checkHttpErrorCodeHint(responseCode,responseResult)
                                            },
                                            { serverDownSuccess, serverDownIp, downSpeedVal ->
                                                AccManager.holder.instance.logDebug("======cn2测速下载Load结果==>isSuccess:$serverDownSuccess,serverDownIp:$serverDownIp,speedVal:$downSpeedVal")

                                                cn2Server?.cn2DnCheck = if(serverDownSuccess){1}else{0}

                                                if(serverDownSuccess && !serverDownIp.isNullOrEmpty()){
                                                    cn2Server?.download_server_addr = serverDownIp
                                                    accProcessListener?.setCn2ServerAddr(downloadServerAddr = serverDownIp)
                                                }

                                                // Reports both tests together, since speedVal from
                                                // the first test is still in scope inside this
                                                // nested callback.
                                                accProcessListener?.setAcctSeverCheck(cn2Server?.cn2Check, (speedVal ?: 0).toFloat(), cn2Server?.cn2DnCheck, (downSpeedVal ?: 0).toFloat())

                                                good()
                                            })
                                })

                        return
                    }

                    // 未开启测速时随机选择Cn2地址
                    cn2_load_ip?.takeIf { it.isNotEmpty() }?.run {
                        // Without speed testing, one load address is picked at random:
                        // nextInt(size) gives a value from 0 to size-1, for example 0, 1 or 2 for
                        // three addresses. A null entry still sets cn2Check to 1 and reports the
                        // check, but sets no address.
                        Random().nextInt(this.size).takeIf { it >= 0 && it < this.size }?.let {
                            cn2Server?.cn2Check = 1

                            this[it]?.let { cn2Ip ->
                                cn2Server?.server_addr = cn2Ip
                                accProcessListener?.setCn2ServerAddr(cn2Ip)
                            }

                            accProcessListener?.setAcctSeverCheck(1)
                        }
                    }

                    // The download address list is handled the same way, setting cn2DnCheck and
                    // download_server_addr instead.
                    cn2_down_ip?.takeIf { it.isNotEmpty() }?.run {
                        Random().nextInt(this.size).takeIf { it >= 0 && it < this.size }?.let {
                            cn2Server?.cn2DnCheck = 1

                            this[it]?.let { downloadServerAddr ->
                                cn2Server?.download_server_addr = downloadServerAddr
                                accProcessListener?.setCn2ServerAddr(downloadServerAddr = downloadServerAddr)
                            }

                            accProcessListener?.setAcctSeverCheck(dnServerCheck = 1)
                        }
                    }
                    good()
                    return
                }

                // Reached when the CN2 response parsed to nothing or had no cn2_config; the chain
                // ends here.
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    260,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
            }else{
                // A failed CN2 request reports 261 unless checkHttpErrorCodeHint takes the error.
                // The chain stops in both cases.
                if (!checkHttpErrorCodeHint(cn2Result?.httpCode ?: -1, cn2Result?.errMsg)) {
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        261,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                }
            }
            return
        }

        // With CN2 disabled, the chain continues with only the credential-based cn2Server.
        good()
    }

    /**
     * 处理加速过期信息数据
     */
    private fun handleAccExpireDetail(qyAccGameInfo: QyAcctGameInfo, back: (acctDetail : JSONObject?) -> Unit){
        // Checks run in order. Request success is required, or 222 is reported unless the hint
        // takes the error. Then acct_detail must be present (else 221), game_acct_permission must
        // be present (else 223), it must equal "1" (else 220), and user info must exist (else
        // 226). optString compares the text, so a numeric 1 and a string "1" both pass.
        if(true == acctDetailResult?.isSuccess){
            val jsonObject = JsonUtils.parseJsonObject(acctDetailResult?.okJsonStr)
            if(null != jsonObject && jsonObject.has("acct_detail")){
                val acctDetail = jsonObject.optJSONObject("acct_detail")
                if(null != acctDetail && acctDetail.has("game_acct_permission")){
                    if("1" == acctDetail.optString("game_acct_permission")){
                        if(null != constantBean.qyUserInfoBean){
                            // client_config is optional. When it is missing, clientConfigArray
                            // keeps its previous value and no dual-channel config is filled.
                            if(jsonObject.has("client_config")){
                                try {
                                    clientConfigArray = jsonObject.optJSONArray("client_config")
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }

                                // Only an automatic dual channel that has no config of its own
                                // receives MUTI_TUNNEL_CONFIG. A config the caller already set is
                                // kept, and a missing key leaves the field null.
                                if(true == qyAccGameInfo.dualChannel?.isAutoDualChannel && qyAccGameInfo.dualChannel?.dualChannelConfigJson.isNullOrBlank()){
                                    qyAccGameInfo.dualChannel?.dualChannelConfigJson = getClientConfigParam("MUTI_TUNNEL_CONFIG")
                                }
                            }

                            back(acctDetail)

                            return
                        }

                        //QyUserInfo信息为空
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            226,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_user_empty),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )

                        return
                    }

                    //用户没有该游戏的加速权限
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        220,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return
                }

                //允许游戏加速——字段为空
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    223,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_empty),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
                return
            }

            //acct_detail字段为空
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                221,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
            return
        }

        if (!checkHttpErrorCodeHint(acctDetailResult?.httpCode ?: -1, acctDetailResult?.errMsg)) {
            //请求失败——验证游戏加速到期失败
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                222,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * 处理节点信息数据
     */
    private fun handleAccNodeList(good: () -> Unit){
        // A preselected node needs no list or ping; in that case nodeResult was stored as an empty
        // success.
        if(null != selectedNode){
            good()
            return
        }

        if(true == nodeResult?.isSuccess){
            val qyAcctNodeBean = JsonUtils.fromJson(nodeResult?.okJsonStr, QyAcctNodeBean::class.java)
            if (null != qyAcctNodeBean) {
                if(!qyAcctNodeBean.node_list.isNullOrEmpty()){
                    // All nodes are pinged over UDP, and the callback reports one result. The rest
                    // of the node handling, good() included, runs inside this callback.
                    NodeSpeedTester.getInstance().pingNodesCompat(qyAcctNodeBean.node_list, NodeSpeedTester.PingType.UdpNotAddNodeDelay) { isSuccess, nodeLineName, nodeIp, nodePort, nodeTag, speedVal, speedNode, ping ->
                        AccManager.holder.instance.logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,speedVal:$speedVal")

                        // A successful ping is mapped back to the listed node with the same
                        // public_ip and udping_port. If none matches, a node is built from the
                        // ping result, so any reachable address is accepted.
                        if(isSuccess && !nodeIp.isNullOrBlank()){
                            for (node in qyAcctNodeBean.node_list!!) {
                                if(null != node && node.public_ip == nodeIp && node.udping_port == nodePort){
                                    selectedNode = node
                                    break
                                }
                            }

                            if(null == selectedNode){
                                selectedNode = QyAcctNodeBean.Node(null, null, null, nodeLineName, null, nodeIp, nodeTag, nodePort)
                            }
                        }else{
                            // With no usable ping result a node is picked at random. The list is
                            // non-empty here, so the index always falls inside it; for example,
                            // size 4 gives 0 to 3. A null entry leaves selectedNode null and leads
                            // to event 253.
                            val nodeIndex = Random().nextInt(qyAcctNodeBean.node_list!!.size)
                            AccManager.holder.instance.logDebug("=======node随机选择的索引=====>nodeIndex:${nodeIndex}")
                            if(nodeIndex < qyAcctNodeBean.node_list!!.size){
                                selectedNode = qyAcctNodeBean.node_list!![nodeIndex]
                            }
                        }

                        if (null != selectedNode) {
                            // The listener gets the node and the ping's speed before the chain
                            // continues, even when the node was picked at random.
                            accProcessListener?.setAcctServerInfo(selectedNode?.public_ip,selectedNode?.udping_port,selectedNode?.node_name,speedVal)
                            accProcessListener?.setNodeProtocolInfo(selectedNode?.support_protocol)
                            good()
                            return@pingNodesCompat
                        }

                        //选择加速节点失败——检测节点网络可用性失败
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag",
                            253,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail),
                            constantBean.curFocusAccGamePkgName,
                            constantBean.curFocusAccGameZoneFlag
                        )
                    }

                    // Returns at once; the chain continues, if at all, from the ping callback.
                    return
                }

                //node_list字段为空
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    250,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )

                return
            }

            //节点数据解析为空
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                251,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )

            return
        }

        //请求失败——获取节点数据失败
        if (!checkHttpErrorCodeHint(nodeResult?.httpCode ?: -1, nodeResult?.errMsg)) {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                252,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Five-tuple data is optional. On success the parsed node is stored (null if it does not
     * parse) and the chain continues. A failure also continues, unless checkHttpErrorCodeHint
     * returns true, which is the only way this stage stops the chain. When the mode is off,
     * fiveTupleNode is left unchanged.
     */
    private fun checkFiveTupleNode(good: () -> Unit){
        if(true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isFiveTuple){
            if(true == fiveTupleResult?.isSuccess){
                fiveTupleNode = JsonUtils.fromJson(fiveTupleResult?.okJsonStr, AccFiveTupleNodeBean::class.java)
                good()
                return
            }

            if (checkHttpErrorCodeHint(fiveTupleResult?.httpCode ?: -1, fiveTupleResult?.errMsg)) {
                return
            }
            good()
            return
        }

        good()
    }

    /**
     * 处理用户信息数据：解密游戏账号密码
     */
    private fun handleUserInfo(good: () -> Unit){
        // The chain stops with 232 on request failure (unless the hint takes it), 231 on a body
        // that does not parse, 230 when crypto_pwd is missing, and 233 when decryption yields a
        // blank password. Only a non-blank password continues.
        if(true == tokenResult?.isSuccess){
            val jsonObject = JsonUtils.parseJsonObject(tokenResult?.okJsonStr)
            if (null != jsonObject) {
                if (jsonObject.has("crypto_pwd")) {
                    // 解密密钥取uid摘要的前16位
                    val uidHash = FileHashManager.instance.hashBytes((constantBean.qyUserInfoBean?.uid ?: "").toByteArray(Charsets.UTF_8))
                    // A null or blank digest leaves the key at this initial value. A digest of 16
                    // characters or fewer is used whole, while a 64-character digest keeps only
                    // its first 16.
                    var desKey = ""
                    if (null != uidHash && !uidHash.isBlank()) {
                        desKey = if (uidHash.length > 16) {
                            uidHash.substring(0, 16)
                        } else {
                            uidHash
                        }
                    }

                    constantBean.qyUserInfoBean?.let { qyUserInfoEntity ->
                        val cryptoPwd = jsonObject.getString("crypto_pwd").uppercase(Locale.ROOT)
                        qyUserInfoEntity.member_pwd = TripleDesCrypto.instance.decryptDesEde(desKey, AccManager.holder.instance.hexToBytes(cryptoPwd))
                            ?.replace(" ", "")
                            ?.replace("\u0000", "")
                    }

                    if (!constantBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                        // member_name is optional; without it the name from the login response is
                        // kept.
                        if (jsonObject.has("member_name")) {
                            constantBean.qyUserInfoBean?.member_name = jsonObject.getString("member_name")
                        }
                        good()
                        return
                    }

                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        233,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return
                }

                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    230,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
                return
            }

            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                231,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
            return
        }

        if (!checkHttpErrorCodeHint(tokenResult?.httpCode ?: -1, tokenResult?.errMsg)) {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                232,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail),
                constantBean.curFocusAccGamePkgName,
                constantBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * 处理分流信息：解密分流配置并保存加速域名配置文件
     */
    private fun handleSplitFlow(back: (splitFlowConfig: DomainSplitFlowConfig?) -> Unit) {
        // When split flow is off, back(null) is called, so no ns_server reaches the start
        // callback. When it is on: 271 on request failure unless the hint takes it, 270 on a body
        // that does not parse, 272 when split_flow is missing or blank, and 273 when the decrypted
        // text is not JSON. Otherwise the config file is written and back receives the parsed
        // config.
        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow) {
            if (true == splitFlowResult?.isSuccess) {
                val jsonObject = JsonUtils.parseJsonObject(splitFlowResult?.okJsonStr)
                if (null != jsonObject) {
                    if (jsonObject.has("split_flow")) {
                        val splitFlowStr = jsonObject.getString("split_flow")
                        if (null != splitFlowStr && !splitFlowStr.isBlank()) {
                            // split_flow is AES-decrypted with the configured password and IV, and
                            // cleanJsonString then prepares the text before it is parsed below.
                            val decryptStr = AesCrypto.instance.decryptWithAes(
                                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptPwd,
                                QyAccelerator.getInstanceOrNull()?.qyAccConfig?.aesDecryptIvS,
                                jsonObject.getString("split_flow")
                            )
                            var divertJson: JSONObject?
                            try {
                                val divertJsonStr = AccManager.holder.instance.cleanJsonString(decryptStr)
                                divertJson = if (null != divertJsonStr) JSONObject(divertJsonStr) else null
                            } catch (e: Exception) {
                                AccManager.holder.instance.logDebug("====分流Json转换异常====>:${e.message}")
                                divertJson = null
                            }

                            if (null == divertJson) {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                    "QyAccProcessStrategyCallBackTag",
                                    273,
                                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err),
                                    constantBean.curFocusAccGamePkgName,
                                    constantBean.curFocusAccGameZoneFlag
                                )
                                return
                            }

                            val localIpList = AccManager.holder.instance.getLocalIpList(QyAccelerator.getInstanceOrNull()?.qyApplication)
                            // The saved document holds isExclusiveNode set to false, the decrypted
                            // divert object, a cn2 section from cn2Server, a local section and,
                            // only when five-tuple data exists, a haProxy section. Each optional
                            // section is skipped if its serialization returns null.
                            val accDomainConfigJsonObj = JSONObject()
                            accDomainConfigJsonObj.put("isExclusiveNode", false)
                            accDomainConfigJsonObj.put("divert", divertJson)
                            val cn2JsonStr = JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))
                            if (null != cn2JsonStr) {
                                accDomainConfigJsonObj.put("cn2", JSONObject(cn2JsonStr))
                            }
                            // The first local IP, read as a String, is the main address, and the
                            // whole list is passed along with it; 24 is passed as given.
                            val localJsonStr = JsonUtils.toJson(
                                DomainSplitFlowConfig.LocalInfo(
                                    DomainSplitFlowConfig.LocalInfo.Server("", localIpList[0] as String, localIpList, 24)
                                )
                            )
                            if (null != localJsonStr) {
                                accDomainConfigJsonObj.put("local", JSONObject(localJsonStr))
                            }
                            fiveTupleNode?.let {
                                val haProxyJsonStr = JsonUtils.toJson(DomainSplitFlowConfig.HaProxy(it.node_list, it.exclusive_node_list))
                                if (null != haProxyJsonStr) {
                                    accDomainConfigJsonObj.put("haProxy", JSONObject(haProxyJsonStr))
                                }
                            }
                            val accDomainConfigJson = accDomainConfigJsonObj.toString()
                            AccManager.holder.instance.logDebug("=======saveAccSplitFlowConfigJson====>length:${accDomainConfigJson.length}")
                            // The file is written at the split-flow config path before back is
                            // called, and it is replaced in full on each round.
                            AccResourceFiles.getInstance().writeText(
                                File(AccResourceFiles.getInstance().getVpnSplitFlowConfigPath(QyAccelerator.getInstanceOrNull()?.qyApplication)),
                                accDomainConfigJson
                            )
                            // The cleaned decrypted text is parsed a second time, into
                            // DomainSplitFlowConfig. If JsonUtils.fromJson returns null, back
                            // receives null, and the start callback gets no name servers.
                            back(JsonUtils.fromJson(AccManager.holder.instance.cleanJsonString(decryptStr), DomainSplitFlowConfig::class.java))
                            return
                        }
                    }

                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag",
                        272,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty),
                        constantBean.curFocusAccGamePkgName,
                        constantBean.curFocusAccGameZoneFlag
                    )
                    return
                }

                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    270,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
                return
            }

            if (!checkHttpErrorCodeHint(splitFlowResult?.httpCode ?: -1, splitFlowResult?.errMsg)) {
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    271,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail),
                    constantBean.curFocusAccGamePkgName,
                    constantBean.curFocusAccGameZoneFlag
                )
            }
            return
        }

        back(null)
    }

    /**
     * 从客户端配置中按key取参数值
     */
    private fun getClientConfigParam(paramsKey: String): String? {
        // Returns params_value of the first entry whose params_key matches. For example,
        // [{"params_key":"A","params_value":"1"},{"params_key":"A","params_value":"2"}] with "A"
        // gives "1". A matching entry without params_value gives optString's empty string, and no
        // array or no match gives null.
        try {
            val configArray = clientConfigArray
            if (null != configArray && configArray.length() > 0) {
                for (i in 0 until configArray.length()) {
                    val paramObject = configArray.optJSONObject(i)
                    if (null != paramObject && paramObject.has("params_key") && paramsKey == paramObject.optString("params_key")) {
                        return paramObject.optString("params_value")
                    }
                }
                return null
            }
            return null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 组装延迟检测配置并交给加速器处理
     */
    private fun buildAccConfigJson(
        delayDetectObject: JSONObject?,
        serverObject: JSONObject? = null,
        areaServerAddress: JSONArray? = null,
        multiLink: JSONArray? = null,
        multiAreaLink: JSONArray? = null
    ) {
        // Copies whichever of link_ping_enable, link_ping_count and link_ping_dest are present and
        // nests them under delay_dectect. It then adds the optional server object and any
        // non-empty arrays, and the result replaces configProcessing on the accelerator instance.
        // A null delayDetectObject changes nothing.
        if (null != delayDetectObject) {
            val accConfigJson = JSONObject()
            val delayDetectJson = JSONObject()
            if (delayDetectObject.has("link_ping_enable")) {
                delayDetectJson.put("link_ping_enable", delayDetectObject.opt("link_ping_enable"))
            }
            if (delayDetectObject.has("link_ping_count")) {
                delayDetectJson.put("link_ping_count", delayDetectObject.opt("link_ping_count"))
            }
            if (delayDetectObject.has("link_ping_dest")) {
                delayDetectJson.put("link_ping_dest", delayDetectObject.opt("link_ping_dest"))
            }
            accConfigJson.put("delay_dectect", delayDetectJson)
            if (null != serverObject) {
                accConfigJson.put("server", serverObject)
            }
            if (null != areaServerAddress && areaServerAddress.length() > 0) {
                accConfigJson.put("areaServerAddress", areaServerAddress)
            }
            if (null != multiLink && multiLink.length() > 0) {
                accConfigJson.put("multiLink", multiLink)
            }
            if (null != multiAreaLink && multiAreaLink.length() > 0) {
                accConfigJson.put("multiAreaLink", multiAreaLink)
            }
            QyAccelerator.getInstanceOrNull()?.configProcessing =
                AccManager.holder.instance.buildConfigProcessing("delayDetection", accConfigJson)
        }
    }

    /**
     * 查询区服列表回调
     */
    class GameZoneDataCallback(private val onLoadQyGameZoneDataCallBack : QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) : QyReqRequesterAllCallback{
        /**
         * Maps each game's package name to its zones. Null games and games with no package name
         * are dropped, null zones are removed, and a game with no zone list maps to an empty list.
         * With duplicate package names associate keeps the last; for example, two "p" entries give
         * the second entry's zones.
         */
        override fun onSuccess(result: String?, qyCallBackTag: Any?, tag: Any?) {
            // The zones of each game, by package name.
            val zoneData = JsonUtils.fromJson(result, QyGameInfoBean::class.java)?.game_list?.filterNotNull()
                ?.filter { null != it.package_name }?.associate { it.package_name!! to (it.zone_info?.filterNotNull() ?: emptyList()) }
            // Reports success with code 200 even when the body did not parse, in which case
            // zoneData is null.
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(true, 200, null, zoneData)
        }

        override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
            // The requester's code and message are passed through unchanged, unlike the fixed
            // codes used by the precondition checks.
            onLoadQyGameZoneDataCallBack?.loadQyGameZoneData(false, code, msg)
            return false
        }
    }

    /**
     * 请求用户到期时间回调
     */
    class AccExpiredDateCallback(private val back : QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) :QyReqRequesterAllCallback {
        /**
         * A parsed body reports success, with expire_at scaled from seconds to milliseconds; for
         * example, 1700 becomes 1,700,000, and the multiplication is done in Long. Without
         * expire_at the date is null. The raw body is always passed along.
         */
        override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
            JsonUtils.parseJsonObject(msg)?.run {
                back?.loadQyUserAccExpiredDate(true, 200, null, null, if (has("expire_at")) {
                        1000L * optInt("expire_at")
                    } else {
                        null
                    }, msg)
            }?:run{
                // Only a body that does not parse reaches this branch, and it reports 2002 with
                // the raw text.
                back?.loadQyUserAccExpiredDate(false, 2002, msg)
            }
        }

        override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
            back?.loadQyUserAccExpiredDate(false, code, msg)
            return false
        }
    }

    /**
     * 通过Token加载用户信息回调
     */
    class LoginByTokenCallback(private val back: (qyUserInfoEntity: QyUserInfoBean.QyUserInfoEntity?, errMsg: String?) -> Unit) : QyReqRequesterAllCallback {
        override fun onSuccess(msg: String?, businessTag: Any?, arg2: Any?) {
            // Hands over the parsed entity with no error; the entity is null if parsing fails, so
            // callers treat a null entity as failure.
            back(JsonUtils.fromJson(msg, QyUserInfoBean.QyUserInfoEntity::class.java), null)
        }

        override fun onFailure(msg: String?, code: Int, tag: Any?): Boolean {
            // Failure hands null with the requester's message, which updateExecQyUserToken
            // forwards as errMsg.
            back(null, msg)
            return false
        }
    }

    /**
     * Returns the constructor's constantVariableBean. User info and focus-game values are read and
     * written through this same object.
     */
    override val constantBean  : QyAccProcessStrategy.ConstantVariableBean
        get() = constantVariableBean

    /**
     * Returns the offset between server and local time in milliseconds, as last set by the NTP
     * step or the constructor.
     */
    override fun getLastUpdateTime(): Long = serverDiffMills

    /**
     * Reads and writes the same field as the NTP step, so setting it changes what
     * getLastUpdateTime returns and what the NTP step later reports to the requester.
     */
    var PlaceholderIntervalMillis : Long
        get() = serverDiffMills
        set(value) {
            serverDiffMills = value
        }

    companion object
}
