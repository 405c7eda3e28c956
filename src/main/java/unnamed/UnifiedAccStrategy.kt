/*
 * Runs an acceleration-process strategy that calls remote open-platform endpoints and keeps a
 * local history of acceleration results for each node IP. Game lookups by package name fill in the
 * zone, the hot-update flag, a debug IP string and the user info, then hand the game to a pre-step
 * supplied by the caller. Token, zone and permission requests report their outcome through
 * callbacks with numeric codes. Node choice reads the history that notifyNodeSpeedResult writes:
 * it filters out nodes with recent repeated failures, then speed-tests or picks directly from the
 * rest, and checkHandleUnifiedUsedZoneNode wraps this with an exclusive-node shortcut and a
 * retry-node lookup. The history expires as a whole after 24 hours, and every request here is
 * asynchronous, so results arrive in callbacks rather than as return values.
 */
package unnamed

import app.log.AccManager
import app.log.NodeSpeedTester
import acct.AcctEventListener
import res.ResourceIds
import util.TimeUtils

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
import com.qy.req.requester.QyReqRequester.RequestMode
import com.qy.req.requester.listener.QyReqRequesterAllCallback

import java.util.ArrayList
import java.util.Random

/**
 * 融合加速策略
 */
class UnifiedAccStrategy(
    var sessionId: Long,

    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,

    /**
     * 加速过程监听
     */
    private val callback: AcctEventListener?,

    /**
     * 自定义错误码判断提示
     */
    private val checkHttpErrorCodeHint: ((errCode: Int?, errMessage: String?) -> Boolean),

    /**
     * 执行开始加速游戏
     */
    private val startGameAccForStartVpn: ((
        QyAcctGameInfo,
        QyAcctNodeBean.Node?,
        QyAcctNodeBean.Node?,
        Boolean,
        String?,
        String?,
        Boolean,
        DomainSplitFlowConfig.NsServer?,
        String?,
        ArrayList<String>?,
        Int?
    ) -> Unit),
) : QyUnifiedProcessStrategy(
    constantVariableBean,
    callback,
    checkHttpErrorCodeHint,
    startGameAccForStartVpn
),
    QyAccProcessStrategy {

    /**
     * Returns the sessionId given to the constructor; sessionId is a var, so reassigning it
     * changes what later calls return.
     */
    override fun getLastUpdateTime(): Long = sessionId

    /**
     * Get the bean class for parameter value transfer
     */
    override fun getConstantBean(): QyAccProcessStrategy.ConstantVariableBean = constantVariableBean

    /**
     * Get the detection listener
     */
    override fun getSpeedTestListener(): AcctEventListener? = callback

    /**
     * 获取错误码判断提示方法
     */
    fun getCheckHttpErrorCodeHintValue(): ((errCode: Int?, errMessage: String?) -> Boolean) =
        checkHttpErrorCodeHint

    /**
     * 记录指定游戏节点的加速结果
     */
    override fun notifyNodeSpeedResult(
        gameId: Int?,
        zoneId: Int?,
        nodeIp: String?,
        isAccSpeedSuccess: Boolean,
    ) {
        // Any Exception from reading, saving or updating the records is caught and only printed,
        // so it does not reach the caller.
        try {
            // A null or blank IP records nothing: neither the history nor the per-game success
            // info changes.
            if (null != nodeIp && nodeIp.isNotBlank()) {
                // Null when nothing has been stored yet; the next line then starts from an empty
                // record.
                val accNodeResultBean = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
                val recordBean = accNodeResultBean ?: QyAccDomesticNodeResultRecord()
                // The history expires as one unit. 1000*60*60*24 = 86,400,000 ms, so a record
                // whose recordTimestamp is 25 hours old is deleted and replaced by a new record
                // that holds only this result.
                if ((System.currentTimeMillis() - recordBean.recordTimestamp) > (1000 * 60 * 60 * 24).toLong()) {
                    // Entries for other IPs in the expired record are not carried into the new
                    // one.
                    QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                    val recordBeanNew = QyAccDomesticNodeResultRecord()
                    // The fallback list covers the case where the new record has no entry for this
                    // IP.
                    val listForNodeIpNew = recordBeanNew.recordHashMap[nodeIp] ?: ArrayList()
                    listForNodeIpNew.add(
                        QyAccDomesticNodeResultRecord.AccNodeResultBean(
                            System.currentTimeMillis(), isAccSpeedSuccess
                        )
                    )
                    recordBeanNew.recordHashMap[nodeIp] = listForNodeIpNew
                    // The new record replaces the stored one.
                    QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(recordBeanNew)
                } else {
                    // An existing empty list is treated like a missing one and replaced, so the
                    // entry then holds just this result. Otherwise the result is appended to the
                    // existing list. The list has no cap here; chooseNodeFromList counts only the
                    // newest 8 entries.
                    val listForNodeIp = recordBean.recordHashMap[nodeIp]?.takeIf { it.isNotEmpty() } ?: ArrayList()
                    listForNodeIp.add(
                        QyAccDomesticNodeResultRecord.AccNodeResultBean(
                            System.currentTimeMillis(), isAccSpeedSuccess
                        )
                    )
                    recordBean.recordHashMap[nodeIp] = listForNodeIp
                    // Saves the whole record, with other IPs' lists unchanged and this IP's list
                    // extended.
                    QyAccDomesticNodeResultRecord.saveAccNodeResultRecord(recordBean)
                }
                // A per-game-and-zone success record is kept alongside the history. On success
                // this IP is appended for the pair, which getLastAccNodeIp later reads. On failure
                // checkDelAccSuccessInfo is called for the same pair.
                if (isAccSpeedSuccess) {
                    QyAccDomesticNodeSuccessRecord.appendAccSuccessInfo(
                        gameId, zoneId, nodeIp
                    )
                } else {
                    QyAccDomesticNodeSuccessRecord.checkDelAccSuccessInfo(gameId, zoneId)
                }
            }
        } catch (e: Exception) {
            // The failure is only printed; no callback or return value reports it.
            e.printStackTrace()
        }
    }

    /**
     * 取消加速节点测速
     */
    override fun cancelNodeTest() {}

    /**
     * Only a type of exactly -1 returns anything: AccManager's device info for the accelerator's
     * application, whose argument is null when getInstanceOrNull returns null. Any other type,
     * null included, gives null.
     */
    override fun getSelectedNode(type: Int?): Any? {
        return if (null != type && type == -1){
            AccManager.getInstance().getDeviceInfo(QyAccelerator.getInstanceOrNull()?.qyApplication)
        } else null
    }

    /**
     * 按包名查询游戏信息，确定区服后执行加速前置步骤
     */
    override fun execGameAcceleratePreStep(
        qyAccGameInfo: QyAcctGameInfo,
        startQyGameAcceleratePreStep: (QyGameInfoBean.Game) -> Unit
    ) {
        // The lookup runs asynchronously. startQyGameAcceleratePreStep runs only from the success
        // branch and only when the first game has zone info. Other outcomes end in a VPN event:
        // 212 for a request failure, 211 for no games, 210 for a game without zones. A failure
        // that the error-hint check claims sends no event.
        QyReqRequester.instance.execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
            RequestMode.GetByNormal,
            mapOf("app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType, "package_name" to qyAccGameInfo.accGamePkgName),
            isSyncRequest = false,
            reqCallback = object: QyReqRequesterAllCallback {
                override fun onFailure(errMessage:String?, errCode:Int, paramsExtra:Any?):Boolean {
                    AccManager.getInstance().logDebug("=====load===game info===err=>($errCode)$errMessage")
                    // When the caller-supplied checkHttpErrorCodeHint returns true, the error
                    // counts as handled and the generic 212 event is skipped.
                    if (getCheckHttpErrorCodeHintValue().invoke(errCode, errMessage)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        "QyAccProcessStrategyCallBackTag", 212,
                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                        qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                    )
                    return false
                }
                override fun onSuccess(jsonObjectStr:String?, paramsExtra:Any?, paramsExtra2:Any?) {
                    // A null parse result or an empty converted list goes to the 211 branch below.
                    val retBean:QyGameDetailListBean? = JsonUtils.fromJson(jsonObjectStr, QyGameDetailListBean::class.java)
                    val retGameList = retBean?.convertDetailGameToQyGame()
                    if (null != retGameList && retGameList.isNotEmpty()) {
                        // 取第一个游戏，按区服标识匹配区服，未匹配时使用默认区服
                        val game = retGameList[0]
                        // A game with no zone info cannot go on to the pre-step; it falls through
                        // to the 210 event.
                        if (!game.zone_info.isNullOrEmpty()) {
                            // Zone ids are compared as strings: id 3 matches accGameZoneFlag "3".
                            // A null element or null id turns into the string "null", so it
                            // matches only a flag of "null".
                            game.zone = game.zone_info!!.firstOrNull {
                                it?.id.toString() == qyAccGameInfo.accGameZoneFlag
                            }
                            // If no zone matches (for example the flag is null or names a zone the
                            // server did not return), the game's default zone is used instead.
                            if (null == game.zone) {
                                game.zone = game.getDefaultZoneByGame()
                            }
                            // flag and tag carry settings as untyped values. Hot update is on
                            // unless flag is a Boolean, in which case its value is used.
                            // debugTestAccIpStr is set only when tag is a String and is reset to
                            // null otherwise, so a previous game's value does not linger.
                            isHotUpdateOpened = if (null != game.flag && game.flag is Boolean) {
                                game.flag as Boolean
                            } else {
                                true
                            }
                            debugTestAccIpStr = if (null != game.tag && game.tag is String) {
                                game.tag as String
                            } else {
                                null
                            }
                            // Logs both derived settings so the values chosen for this game can be
                            // traced.
                            AccManager.getInstance().logDebug(
                                "======execGameAcceleratePreStep==>isHotUpdateOpened:$isHotUpdateOpened==>debugTestAccIpStr:$debugTestAccIpStr"
                            )
                            // User info from extra replaces the stored qyUserInfoBean. A blank
                            // login_credential is filled from the accelerator's current
                            // qyUserToken before listeners receive updateUserInfo.
                            if (null != game.extra && game.extra is QyUserInfoBean.QyUserInfoEntity) {
                                constantVariableBean.qyUserInfoBean = game.extra as QyUserInfoBean.QyUserInfoEntity
                                if (constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                                    constantVariableBean.qyUserInfoBean?.login_credential =
                                        QyAccelerator.getInstanceOrNull()?.qyUserToken
                                }
                                callback?.updateUserInfo(constantVariableBean.qyUserInfoBean)
                            }
                            // The pre-step runs only after the zone, both settings and the user
                            // info are set, so it sees all of them.
                            startQyGameAcceleratePreStep.invoke(game)
                            // The return stops the 210 event below from firing as well.
                            return
                        }
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag", 210,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_empty),
                            qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                        )
                    } else {
                        // Code 211 covers both a response that did not parse into a bean and an
                        // empty game list.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            "QyAccProcessStrategyCallBackTag", 211,
                            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                            qyAccGameInfo.accGamePkgName, qyAccGameInfo.accGameZoneFlag
                        )
                    }
                }
            }
        )
    }

    /**
     * This strategy ignores VPN events; the override does nothing.
     */
    override fun notifyVpnEvent(vpnPkgName: String?, vpnPkgZone: String?, type: Int, event: String?, extra: Any?) {
    }

    /**
     * 根据token请求用户信息并更新本地token
     * setOrDelTokenStr为null或空白时，置空旧token
     */
    override fun updateExecQyUserToken(
        setOrDelTokenStr: String?,
        setSceneTag: String?,
        setResultResolver: String?,
        function: ((Boolean?, String?, String?) -> Unit)?
    ) {
        // Logs only whether the token is empty, never its value.
        AccManager.getInstance().logDebug("=====updateExecQyUserToken===isTokenEmpty=>${setOrDelTokenStr.isNullOrBlank()}")
        // A non-blank token is checked with the server. A null or blank token clears the stored
        // token and reports success at once, with no request.
        if (!setOrDelTokenStr.isNullOrBlank()) {
            QyReqRequester.instance.execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/get_info",
                RequestMode.GetByNormal,
                mapOf(
                    "token" to setOrDelTokenStr, "client_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.clientType?.toString()
                ),
                isSyncRequest = false,
                reqCallback = object: QyReqRequesterAllCallback {
                    // Any request failure clears the stored token, so a token that cannot be
                    // checked is dropped. The callback then gets false and the error message.
                    override fun onFailure(errMessage:String?, errCode:Int, paramsExtra:Any?):Boolean {
                        AccManager.getInstance().logDebug("=====updateExecQyUserToken===err=>($errCode)$errMessage")
                        // 置空本地存储的token
                        QyReqRequester.instance.updateQyUserToken(null)
                        function?.invoke(false, errMessage, null)
                        return false
                    }
                    override fun onSuccess(jsonObjectStr:String?, paramsExtra:Any?, paramsExtra2:Any?) {
                        // Success needs a JSON object with a non-blank login_credential. Every
                        // other response clears the stored token and reports false with
                        // "login_credential is empty".
                        val jsonObject = JsonUtils.parseJsonObject(jsonObjectStr)
                        if (jsonObject!=null && jsonObject.has("login_credential")){
                            val userTokenNewVal = jsonObject.optString("login_credential")
                            // The credential returned by the server, not the token that was sent,
                            // becomes the stored token.
                            if (null != userTokenNewVal && userTokenNewVal.isNotBlank()) {
                                // 更新token
                                QyReqRequester.instance.updateQyUserToken(userTokenNewVal)
                                // The existing user info object is updated in place, so its other
                                // fields are kept. Without one, a new entity is created that holds
                                // only the credential.
                                if (null != constantVariableBean.qyUserInfoBean){
                                    constantVariableBean.qyUserInfoBean!!.login_credential = userTokenNewVal
                                } else {
                                    constantVariableBean.qyUserInfoBean = QyUserInfoBean.QyUserInfoEntity().apply {
                                        login_credential = userTokenNewVal
                                    }
                                }
                                // uid and username are copied only when the keys are present;
                                // username is stored as member_name.
                                if (jsonObject.has("uid")){
                                    constantVariableBean.qyUserInfoBean?.uid = jsonObject.optString("uid")
                                }
                                if (jsonObject.has("username")){
                                    constantVariableBean.qyUserInfoBean?.member_name = jsonObject.optString("username")
                                }
                                // Listeners receive the updated info before the function callback
                                // reports true.
                                callback?.updateUserInfo(constantVariableBean.qyUserInfoBean)
                                function?.invoke(true, null, null)
                                return
                            }
                        }
                        // 置空本地存储的token
                        QyReqRequester.instance.updateQyUserToken(null)
                        function?.invoke(false, "login_credential is empty", null)
                    }
                }
            )
        } else {
            // 置空本地存储的token
            QyReqRequester.instance.updateQyUserToken(null)
            // Clearing the token counts as success for the caller.
            function?.invoke(true, null, null)
        }
    }

    /**
     * This strategy does nothing when asked for a token; the callback is never invoked.
     */
    override fun requestQyUserToken(setSceneTag: String?, setResultResolver: Any?, function: ((Boolean?, String?) -> Any?)?) {
    }

    /**
     * Load zone data for the specified game
     */
    override fun loadQyGameZoneData(setPkgName: String?, back: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?) {
        // Every outcome goes through loadQyGameZoneDataWithDefaults. Failures use code 900 when
        // the SDK is not initialised, 920 when the request fails and 910 when no games come back.
        // Success passes a map from package name to zone_info.
        if (QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit() == true) {
            QyReqRequester.instance.execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/game/search/by_package_name",
                RequestMode.GetByNormal,
                mapOf("app_type" to QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appType, "package_name" to setPkgName),
                isSyncRequest = false,
                reqCallback = object: QyReqRequesterAllCallback {
                    override fun onFailure(errMessage:String?, errCode:Int, paramsExtra:Any?):Boolean {
                        AccManager.getInstance().logDebug("=====load===game zone===err=>($errCode)$errMessage")
                        back?.loadQyGameZoneDataWithDefaults(false, 920, errMessage)
                        return false
                    }
                    override fun onSuccess(jsonObjectStr:String?, paramsExtra:Any?, paramsExtra2:Any?) {
                        // Uses the same endpoint and parsing as execGameAcceleratePreStep, but
                        // collects zones for every returned game instead of only the first.
                        val retBean:QyGameDetailListBean? = JsonUtils.fromJson(jsonObjectStr, QyGameDetailListBean::class.java)
                        val retGameList = retBean?.convertDetailGameToQyGame()
                        if (null!= retGameList && retGameList.isNotEmpty()) {
                            // The map is keyed by package_name. For two games with the same
                            // package, only the first one's zone_info is kept. Games without a
                            // package_name are skipped.
                            val ret = mutableMapOf<String, Any?>()
                            retGameList.forEach {
                                if (null != it.package_name && !ret.containsKey(it.package_name)) {
                                    ret[it.package_name!!] = it.zone_info
                                }
                            }
                            // Reported as success even when the map is empty, for example when no
                            // returned game has a package_name.
                            back?.loadQyGameZoneDataWithDefaults(true, gameZoneMap = ret)
                        } else {
                            back?.loadQyGameZoneDataWithDefaults(false, 910, "Return game zone data is empty, please try again!")
                        }
                    }
                }
            )
        } else {
            back?.loadQyGameZoneDataWithDefaults(false, 900, "The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * Load the user's permission data
     */
    override fun loadQyUserPermissionData(back: QyUnifiedProcessStrategy.OnLoadQyUserPermissionDataCallBack?) {
        // Codes: 800 when the SDK is not initialised, 810 when there is no token, 820 when the
        // request fails and 830 when the response lacks usable data. Success passes the accounts
        // and server_at.
        if (QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit() == true) {
            // The token is only checked for presence here; no params map is passed with this
            // request.
            val permissionToken = QyAccelerator.getInstanceOrNull()?.qyUserToken
            if (!permissionToken.isNullOrBlank()) {
                QyReqRequester.instance.execReqApiRequest(
                    "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase}/api/open_platform/v1/gh/user/account",
                    RequestMode.GetByNormal,
                    isSyncRequest = false,
                    reqCallback = object: QyReqRequesterAllCallback {
                        override fun onFailure(errMessage:String?, errCode:Int, paramsExtra:Any?):Boolean {
                            AccManager.getInstance().logDebug("=====load===user permission===err=>($errCode)$errMessage")
                            back?.loadQyUserPermissionDataWithDefaults(false, 820, errMessage)
                            return false
                        }
                        override fun onSuccess(jsonObjectStr:String?, paramsExtra:Any?, paramsExtra2:Any?) {
                            val retBean:QyUserInfoBean? = JsonUtils.fromJson(jsonObjectStr, QyUserInfoBean::class.java)
                            // Success needs a positive server_at and a non-empty member.accounts
                            // list. For example, server_at 0 with accounts present still gives
                            // 830.
                            if ((retBean?.server_at ?: 0L) > 0 && null != retBean?.member?.accounts && retBean.member!!.accounts!!.isNotEmpty()) {
                                // 获取到列表
                                back?.loadQyUserPermissionDataWithDefaults(true, userAccounts = retBean.member!!.accounts, serverAt = retBean.server_at)
                            } else {
                                back?.loadQyUserPermissionDataWithDefaults(false, 830, "Return user permission data has empty, please try again!")
                            }
                        }
                    }
                )
            } else {
                // The 810 message is read from app resources, so it is null when no accelerator
                // instance exists.
                back?.loadQyUserPermissionDataWithDefaults(false, 810, QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty))
            }
        } else {
            back?.loadQyUserPermissionDataWithDefaults(false, 800, "The SDK is not initialized, please call init in Application to initialize the SDK")
        }
    }

    /**
     * 设置GeoIp库信息后启动统一加速流程
     */
    override fun setFocusGame(
        qyAccGameInfo: QyAcctGameInfo,
    ) {

        // The Geo-IP database flag and path go to the listener before the unified process starts.
        callback?.updateGeoIpDbFile(
            useGeoIpDbFileFlag,
            useGeoIpDbFilePath
        )
        // Starts the acceleration for the given game after the Geo-IP setup above.
        startUnifiedAccProcess(qyAccGameInfo)
    }

    /**
     * 从给定的Node列表中选出一个测速延时效果最好的Node (有可能选择备选节点)
     */
    fun chooseNodeFromList(
        curAccNodeList: List<QyAcctNodeBean.Node>?,
        doSpeedMode: String? = null,
        isUseRandom: Boolean? = true,
        function: ((
            isSuccess: Boolean,
            isSpeedTest: Boolean,

            nodeName: String?,
            nodeIp: String?,
            nodePort: Int?,
            nodeMode: String?,
            speedVal: Float?,

            selectNode: QyAcctNodeBean.Node?
        ) -> Unit)? = null
    ) {
        // A null or empty list reports failure at once with the placeholder values "", -1, -1f and
        // no node, and runs no speed test.
        if (curAccNodeList.isNullOrEmpty()) {
            function?.invoke(
                false, false, "", "", -1, "", -1f, null
            )
        } else {
            // Uses the same 24-hour expiry as notifyNodeSpeedResult. An expired record is deleted
            // and treated as empty, which lets every node through the filter.
            val accNodeResultBean = QyAccDomesticNodeResultRecord.readAccNodeResultRecord()
            var recordBean = accNodeResultBean ?: QyAccDomesticNodeResultRecord()
            if ((System.currentTimeMillis() - recordBean.recordTimestamp) > (1000 * 60 * 60 * 24).toLong()) {
                QyAccDomesticNodeResultRecord.deleteAccNodeResultRecord()
                recordBean = QyAccDomesticNodeResultRecord()
            }
            val subNodeList: MutableList<QyAcctNodeBean.Node> = ArrayList()
            // With no history at all, every node is a candidate.
            if (recordBean.recordHashMap.isEmpty()) {
                subNodeList.addAll(curAccNodeList)
            } else {
                curAccNodeList.forEach {
                    if (null != it) {
                        var errorCount = 0
                        var failMaxTime = 0L
                        // reversed() puts the newest result first, because notifyNodeSpeedResult
                        // appends results in time order; index < 8 limits the count to the 8
                        // newest. For example, with results oldest to newest ok, fail, fail, fail,
                        // errorCount becomes 3.
                        recordBean.recordHashMap[it.public_ip]?.reversed()?.forEachIndexed { index, retItem ->
                            if (index < 8) {
                                if (!retItem.isAccSuccess) {
                                    errorCount++
                                    failMaxTime = TimeUtils.maxTimestamp(retItem.accResultTimestamp, failMaxTime)
                                }
                            }
                        }
                        // A node is kept if it has fewer than 3 failures among its last 8 results,
                        // has no failure timestamp, or its newest counted failure is more than 30
                        // minutes old (30*60*1000 = 1,800,000 ms). With 3 failures, the newest 20
                        // minutes ago, the node is dropped. If that failure was 40 minutes ago, the
                        // node is kept.
                        if (errorCount < 3 || failMaxTime <= 0 || (System.currentTimeMillis() - failMaxTime) > 30 * 60 * 1000) {
                            subNodeList.add(it)
                        } else {
                            // A dropped node is only logged. It can still be chosen by the random
                            // fallbacks below, which pick from the full list.
                            AccManager.getInstance().logDebug("=========execNodeListChooseNode=======>节点${it.public_ip}被Ban掉")
                        }
                    }
                }
            }

            // When every node was filtered out, the filter is ignored. With isUseRandom true, a
            // random index over the whole curAccNodeList is used. Otherwise the index is -1, fails
            // the range check, and failure is reported.
            if (subNodeList.isEmpty()) {
                val nodeIndex = if (isUseRandom == true) {
                    Random().nextInt(curAccNodeList.size)
                } else {
                    -1
                }
                // The index check fails only for -1, because nextInt(size) stays within 0 until
                // size. A null element at the chosen index also leads to failure.
                if (nodeIndex in 0 until curAccNodeList.size && null != curAccNodeList[nodeIndex]) {
                    curAccNodeList[nodeIndex]?.let { selectNode ->
                        function?.invoke(
                            true, false,
                            selectNode.node_name,
                            selectNode.public_ip,
                            selectNode.udping_port,
                            selectNode.support_protocol,
                            -1f, selectNode
                        )
                    }
                } else {
                    function?.invoke(
                        false, false, "", "", -1, "", -1f, null
                    )
                }
            } else if (1 != subNodeList.size) {
                // Two or more candidates are speed-tested with UdpNeedAddNodeDelay, and
                // doSpeedMode is passed through. A single candidate skips the test in the last
                // branch below.
                NodeSpeedTester.getInstance().startNodeSpeedTest(
                    subNodeList,
                    NodeSpeedTester.PingType.UdpNeedAddNodeDelay,
                    doSpeedMode
                ) { isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, speedList ->
                    AccManager.getInstance().logDebug(
                        "=======node延迟测速最终结果=====>isSuccess:$isSuccess," +
                                "isEmptyRandom:$isUseRandom,nodeName:$nodeName," +
                                "nodeIp:$nodeIp," +
                                "nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode"
                    )
                    // A successful test reports the chosen node's own fields and -1f as speedVal,
                    // like the other direct picks, rather than the tester's speedVal.
                    if (isSuccess && null != selectNode) {
                        function?.invoke(
                            true, true,
                            selectNode.node_name,
                            selectNode.public_ip,
                            selectNode.udping_port,
                            selectNode.support_protocol,
                            -1f, selectNode
                        )
                    } else {
                        // 测速失败时从原始节点列表中随机选择
                        val nodeIndex =
                            if (!isSuccess && isUseRandom == true) {
                                // When the test fails and random picking is on, a random node from
                                // the full list (dropped nodes included) is reported as success,
                                // with isSpeedTest true. A success with a null node gets index -1
                                // instead.
                                Random().nextInt(curAccNodeList.size)
                            } else {
                                -1
                            }
                        if (nodeIndex in 0 until curAccNodeList.size && null != curAccNodeList[nodeIndex]) {
                            curAccNodeList[nodeIndex]?.let { randomNode ->
                                function?.invoke(
                                    true, true,
                                    randomNode.node_name,
                                    randomNode.public_ip,
                                    randomNode.udping_port,
                                    randomNode.support_protocol,
                                    -1f, randomNode
                                )
                            }
                        } else {
                            // Forwards the tester's raw values unchanged. For example, a failed
                            // test with random picking off reports the tester's isSuccess of
                            // false.
                            function?.invoke(
                                isSuccess,
                                true,
                                nodeName,
                                nodeIp,
                                nodePort,
                                nodeMode,
                                speedVal,
                                selectNode
                            )
                        }
                    }
                }
            } else {
                // A single remaining candidate is used directly, with no speed test and
                // isSpeedTest false.
                if (null != subNodeList[0]) {
                    subNodeList[0]?.let {
                        function?.invoke(
                            true, false,
                            it.node_name,
                            it.public_ip,
                            it.udping_port,
                            it.support_protocol,
                            -1f, it
                        )
                    }
                } else {
                    function?.invoke(
                        false, false, "", "", -1, "", -1f, null
                    )
                }
            }
        }
    }

    /**
     * 处理已选择区服所使用的节点
     * useNodeCallback:选择合适节点后，进行需要的下一步操作
     */
    override fun checkHandleUnifiedUsedZoneNode(
        curFocusAccGameInfo: QyAcctGameInfo?,
        curAccNodeList: List<QyAcctNodeBean.Node>?,
        usedNode: QyAcctNodeBean.Node?,
        belong: String?,
        errFunction: ((Int?, String?) -> Unit)?,
        useNodeCallback: (QyAcctNodeBean.Node, QyAcctNodeBean.Node?) -> Unit
    ) {
        // The retry node is the first list entry with a different public_ip whose accMode equals
        // the used node's retryMode; it stays null if none matches.
        var accRetryNodeBean: QyAcctNodeBean.Node? = null
        // The exclusive shortcut needs isUseExclusiveNode already true and a usedNode with a
        // non-blank IP and a port. The node is then used as given, with no history filter and no
        // speed test.
        if (isUseExclusiveNode == true &&
            null != usedNode
            && !usedNode.public_ip.isNullOrBlank()
            && null != usedNode.udping_port
        ) {
            for (cnItem in curAccNodeList ?: emptyList()) {
                if (cnItem?.public_ip == usedNode.public_ip || cnItem?.accMode != usedNode.retryMode)
                    continue
                accRetryNodeBean = cnItem
                break
            }
            // A null curFocusAccGameInfo marks the delay-detection use, which logs "(delayDetect)"
            // and skips every listener update and event.
            AccManager.getInstance().logDebug(
                "======${if (curFocusAccGameInfo != null) "" else "(delayDetect)"}使用独享节点==>nodeIp:${usedNode.public_ip}," +
                        "nodePort:${usedNode.udping_port}," +
                        "nodeMode:${usedNode.support_protocol}," +
                        "accRetryNodeBean:$accRetryNodeBean"
            )
            // 当是加速处理场景时
            if (curFocusAccGameInfo != null) {
                // The flag is set again even though it is already true; only the accelerating case
                // sets it.
                isUseExclusiveNode = true
                callback?.updateNodeMode(usedNode.support_protocol)
                // No test runs on this path, so 9999f is passed in place of a measured speed.
                callback?.updateNodeInfo(usedNode.public_ip, usedNode.udping_port, usedNode.node_name, 9999f)
                QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag", QyAccelerator.AccEventType.UsedExclusiveNode, usedNode,
                    constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag
                )
            }
            // belong is stored on the node before it is handed on, both here and in the
            // chosen-node path below.
            usedNode.belongAreaName = belong
            useNodeCallback.invoke(usedNode, accRetryNodeBean)
            // The return skips normal node selection completely.
            return
        }
        // 当是加速处理场景时
        if (curFocusAccGameInfo != null) {
            // In the accelerating case, the non-exclusive path clears the flag, so later calls
            // skip the shortcut until it is set true again. The UsedExclusiveNode event is sent
            // with a null node.
            isUseExclusiveNode = false
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                "QyAccProcessStrategyCallExtraTag", QyAccelerator.AccEventType.UsedExclusiveNode, null,
                constantVariableBean.curFocusAccGamePkgName, constantVariableBean.curFocusAccGameZoneFlag
            )
        }
        // belong doubles as the speed-test mode, with blank turned into null, and the random
        // fallback is enabled.
        chooseNodeFromList(curAccNodeList, if (!belong.isNullOrBlank()) belong else null, true, { isSuccess, isSpeedTest,
                                                           nodeName, nodeIp, nodePort, nodeMode,
                                                           speedVal, selectNode ->
            var retryNodeBean: QyAcctNodeBean.Node? = null
            // Same retry-node rule as the exclusive path, keyed on the node that
            // chooseNodeFromList picked.
            for (cnItem in curAccNodeList ?: emptyList()) {
                if (cnItem?.public_ip == selectNode?.public_ip || cnItem?.accMode != selectNode?.retryMode)
                    continue
                retryNodeBean = cnItem
                break
            }
            AccManager.getInstance().logDebug(
                "======${if (curFocusAccGameInfo != null) "" else "(delayDetect)"}" +
                        "选择节点结果==>isSuccess:$isSuccess," +
                        "isSpeedTest:$isSpeedTest,nodeIp:$nodeIp," +
                        "nodePort:$nodePort," +
                        "nodeMode:$nodeMode," +
                        "speedVal:$speedVal," +
                        "accRetryNodeBean:$retryNodeBean"
            )
            // A successful pick updates listeners only in the accelerating case; the
            // delay-detection use just receives the node.
            if (isSuccess && null != selectNode) {
                if (curFocusAccGameInfo != null) {
                    callback?.updateNodeMode(nodeMode)
                    callback?.updateNodeInfo(nodeIp, nodePort, nodeName, speedVal)
                }
                selectNode.belongAreaName = belong
                useNodeCallback.invoke(selectNode, retryNodeBean)
            } else {
                // 253 marks a failure after a speed test was tried. 257 marks a failure with no
                // test, which means an empty list or a null node where one was expected.
                errFunction?.invoke(
                    if (isSpeedTest) {
                        253
                    } else {
                        257
                    },
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                        if (isSpeedTest) {
                            ResourceIds.Strings.msg_speed_test_fail
                        } else {
                            ResourceIds.Strings.msg_node_select_fail
                        }
                    )
                )
            }
        })
    }

    /**
     * 获取指定游戏当前区服上次加速成功的节点IP
     */
    override fun getLastAccNodeIp(qyAccGameInfo: QyAcctGameInfo): String? {
        // Reads the IP that notifyNodeSpeedResult stored after a success, keyed by this game's id
        // and its current zone id.
        return QyAccDomesticNodeSuccessRecord.checkGetAccSuccessInfo(
            qyAccGameInfo.sdkUseGameAccInfo?.id,
            getCurGameUseZoneId(qyAccGameInfo)
        )
    }

    /**
     * 配置备用域名并执行统一初始化配置
     */
    override fun isAccelerating(): Boolean? {
        // 更新主备线路数据
        val retryBaseMap = HashMap<String, String>()
        val retryBaseIpMap = HashMap<String, List<String?>>()
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressBase?.let {
            retryBaseMap[it] = "BaseUrl"
            retryBaseIpMap["BaseUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.10"
            )
        }
        // Addresses that are not configured are skipped, so the maps can hold from zero to three
        // entries.
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressLine?.let {
            retryBaseMap[it] = "LineUrl"
            retryBaseIpMap["LineUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.10"
            )
        }
        QyAccelerator.getInstanceOrNull()?.qyAccConfig?.serverAddressReport?.let {
            retryBaseMap[it] = "ReportUrl"
            retryBaseIpMap["ReportUrl"] = listOf(
                "${it.substring(0, it.indexOf("://"))}://203.0.113.20"
            )
        }
        // The backup mapping is registered before execUnifiedApiInitConfig runs.
        QyReqRequester.instance.enableBackupDomainAbility(retryBaseMap, retryBaseIpMap)
        execUnifiedApiInitConfig {
            // The block passed to execUnifiedApiInitConfig calls cancelNodeTest, which is empty in
            // this class.
            cancelNodeTest()
        }
        // Returns null in every case, so callers get no accelerating state from this method.
        return null
    }

}
