/*
 * Runs the online acceleration flow for one game as a chain of asynchronous HTTP requests, each
 * one started from the previous request's success callback: game access detail, then the member's
 * decrypted password, then the node list, then optional CN2 info, then the optional split-flow
 * config, ending in the startGameAccForStartVpn callback. loadGameZones must run before
 * setFocusGame, because it sets the hot-spot flag, client type, hot-spot address and port and
 * clears extraJson, and the later steps read all of these. A stage that fails reports its own
 * event code through QyAccelerator.notifyOnVpnEventCallBack and ends the chain there. Separate
 * entry points sync the server clock offset and work out the user's acceleration expiry.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeBean
import com.renvatec.qyvpn.bean.AccDomesticUserBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.QyReqRequester
import com.qy.req.requester.listener.QyReqRequesterAllCallback

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import callback.AccVpnCallback
import res.ResourceIds
import app.log.AccManager
import support.KeyHelper
import support.UdpNodeTester
import unnamed.AesCbcHelper
import unnamed.CryptoHelperAes
import unnamed.FileHelper
import unnamed.JsonUtils
import unnamed.JsonUtils

/**
 * Strategy object whose private fields carry state from loadGameZones through the whole request
 * chain. serverDiffMills holds the server-minus-local clock offset in milliseconds.
 * startGameAccForStartVpn is the chain's final sink and receives the game, the chosen node, the
 * mode, the hot-spot flag, the merged NsServer (or null) and the acct flag.
 */
class QyAccOnlineTreasureStrategy(
    private var serverDiffMills: Long, // 服务器和本地的时间偏移量
    private val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    private val vpnCallback: AccVpnCallback?,
    val checkHttpErrorCodeHint: ((code: Int, msg: String?) -> Boolean),
    val startGameAccForStartVpn: ((QyAcctGameInfo, QyAcctNodeBean.Node?, QyAccelerator.AccMode, Boolean, DomainSplitFlowConfig.NsServer?, String?) -> Unit)

) : QyUnifiedProcessStrategy(constantVariableBean, vpnCallback, checkHttpErrorCodeHint), QyAccProcessStrategy {
    /**
     * Default account type, and the type that point members are reset to in checkLoginStatus.
     */
    private val normalUserType = "NORMAL_USER" // 常驻用户
    /**
     * A live PC account always outranks a mobile account when checkLoginStatus picks the user's
     * type.
     */
    private val pcUserType = "PC_USER" // Pc 用户
    private val mobileUserType = "MOBILE_USER" // 移动用户

    private val mobileTimingType = "MOBILE_TIMING" // 移动计时用户
    /**
     * Set only by loadGameZones. It switches the node-list endpoint and params, the split-flow
     * endpoint version and zone_id, and where acctFlag comes from.
     */
    private var isHotSpot = false // 是否热点加速
    /**
     * Read by setFocusGame, and sent as client_type in the node, CN2 and split-flow requests.
     * loadGameZones stops with event 210 when it resolves to null.
     */
    private var clientTypeFlag: Int? = null // 客户端类型
    /**
     * When non-empty, loadSplitFlow writes it into the merged ns_server as http_server_ip.
     */
    private var hotSpotIpAddress: String? = null // 热点加速代理服务的 Ip 地址
    /**
     * Null or 0 keeps the split-flow config's own http_server_port; any other value replaces it.
     */
    private var hotSpotPort: Int? = null // 热点加速代理服务的 端口

    /**
     * Filled by loadGameAccExpire and cleared by loadGameZones. loadNodeList reads
     * support_protocol_list from it, and loadSplitFlow reads login_app_package_name_list from it.
     */
    private var extraJson: JSONObject? = null // 游戏加速详情 game_acct_detail

    companion object {
        /**
         * loadGameZones compares game.tag against this value to decide isHotSpot.
         */
        const val TypeForHotSpotAccelerate: String = "TypeForHotSpotAccelerate" // 热点加速
        const val TypeForSmallToolAccelerate: String = "TypeForSmallToolAccelerate" // 小工具加速
    }

    /**
     * Empty; in this strategy the node choice is made in loadNodeList through the UdpNodeTester
     * result callback.
     */
    override fun notifyNodeSpeedResult(pingResult: Int?, fastNodePosition: Int?, fastNodeAddress: String?, isReseted: Boolean) {
        // 无需关注节点测速情况
    }

    /**
     * Fetches the server time and stores the server-minus-local offset. The flag guard means no
     * request starts while one is loading (1) or after one has succeeded (2). Failure or unusable
     * data leaves the flag at 0, so a later call tries again.
     */
    override fun cancelNodeTest() {
        if (1 != getServerNtpTimeFlag() && 2 != getServerNtpTimeFlag()) {
            setServerNtpTimeFlag(1) //  0==>初始化;1==>开始加载;2==>加载成功;
            // Built on getServerAddressTime; if the accelerator instance is missing, the template
            // puts the text "null" in place of the host.
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressTime()}/api/common_bll/v1/external/ntp_time",
                requestMode = QyReqRequester.RequestMode.GetByNormal,
                isNeedRetry = false,
                callBack = object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                        // Going back to 0 lets the next call send a new request.
                        setServerNtpTimeFlag(0)
                        AccManager.getInstance()
                            .logDebug("=====load====ntp====err=>($code)$msg")
                        return false
                    }

                    override fun onSuccess(response: String?, result: Any?, param: Any?) {
                        val json = JsonUtils.parseJsonObject(response)
                        // The flag is cleared before parsing, so only the successful branch below
                        // moves it to 2. A null body or a missing timestamp leaves it at 0.
                        setServerNtpTimeFlag(0)
                        json?.let {
                            if (json.has("timestamp")) {
                                // timestamp is in seconds and is scaled to milliseconds first. For
                                // example, timestamp 1000 with a local clock of 999200 ms gives
                                // 1000000 - 999200 = 800 ms, so the server is ahead by 800 ms.
                                try {
                                    // 服务器的时间和本地的时间之间的偏移量
                                    setServerDiffMills(
                                        (json.getLong("timestamp") * 1000) -
                                            System.currentTimeMillis()
                                    )
                                    setServerNtpTimeFlag(2)
                                } catch (e: Exception) {
                                    // A bad timestamp resets the offset to 0 and leaves the flag
                                    // at 0.
                                    setServerDiffMills(0)
                                    AccManager.getInstance()
                                        .logDebug("=====load====ntp====field=>exception")
                                }

                                // getLastUpdateTime returns the stored offset, so this logs the
                                // offset, not a time of day.
                                AccManager.getInstance()
                                    .logDebug("=====load====ntp====serverDiffMills:${getLastUpdateTime()}")
                                return
                            }
                            AccManager.getInstance().logDebug("=====load====ntp====field=>null")
                            return
                        }
                        AccManager.getInstance().logDebug("=====load====ntp====json=>null")
                    }
                }
            )
        }
    }

    /**
     * A flowType of -1 returns the device id from AccManager. Every other value, null included,
     * returns null.
     */
    override fun getSelectedNode(flowType: Int?): Any? {
        return if (flowType == -1) {
            // 代表使用设备 id
            AccManager.getInstance().getDeviceId2(QyAccelerator.getInstanceOrNull()?.qyApplication)
        } else {
            null
        }
    }

    /**
     * Resolves the game from extraParam and records the hot-spot flag, client type and hot-spot
     * endpoint for later steps, then hands the game to the caller's pre-step. A null game reports
     * 212, a null zone reports 211 and a null client type reports 210; none of these call the
     * pre-step.
     */
    override fun loadGameZones(gameInfo: QyAcctGameInfo, startQyGameAcceleratePreStep: ((gameZoneInfo: QyGameInfoBean.Game) -> Unit)) {
        // Cleared so that loadNodeList and loadSplitFlow cannot use access detail left over from
        // an earlier game before loadGameAccExpire fills it again.
        extraJson = null

        val game = gameInfo.extraParam as QyGameInfoBean.Game?

        if (game != null) {
            val gameZone = game.zone

            if (gameZone != null) {
                val tempHotSpotFlagName = game.tag

                // True only when tag is a String equal to TypeForHotSpotAccelerate. A null tag, a
                // non-String tag or any other text gives false.
                isHotSpot = if (tempHotSpotFlagName != null && tempHotSpotFlagName is String) {

                    TypeForHotSpotAccelerate == tempHotSpotFlagName
                } else {
                    false
                }

                // Hot-spot games use getClientType and the others use getClientType2. A missing
                // accelerator instance or config also gives null here.
                clientTypeFlag = if (isHotSpot) {
                    // 热点加速
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getClientType()
                } else {
                    // 移动加速
                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getClientType2()
                }

                // Taken only when extension is a String; anything else clears the address, which
                // turns off the override in loadSplitFlow.
                val hotSpotIp = game.extension
                hotSpotIpAddress =
                    if (hotSpotIp != null && hotSpotIp is String) {
                        hotSpotIp
                    } else {
                        null
                    }

                // Taken only when extend is an Int; a number of another type, or a string, leaves
                // the port null.
                val hotSpotPortValue = game.extend
                hotSpotPort =
                    if (hotSpotPortValue != null && hotSpotPortValue is Int) {
                        hotSpotPortValue
                    } else {
                        null
                    }

                AccManager.getInstance()
                    .logDebug("======execGameAcceleratePreStep==>isCurAccHotSpot:$isHotSpot==>clientTypeFlag:$clientTypeFlag==>hotSpotIpAddress:$hotSpotIpAddress==>hotSpotPortValue:$hotSpotPort")


                // Stops before the pre-step, but the fields assigned above already hold this
                // game's values.
                if (clientTypeFlag == null) {
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 210,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_empty),
                        pkgName = "com.qy.accelerator.placeholder.pkg",
                        zoneID = gameInfo.accGameZoneFlag
                    )
                    return
                }

                // User info carried in game.extra becomes the shared user record that
                // loadGameAccExpire, loadNamepwd and loadCn2Info read later. When extra holds
                // anything else, the record is left unchanged.
                if (null != game.extra && game.extra is QyUserInfoBean.QyUserInfoEntity) {
                    (game.extra as QyUserInfoBean.QyUserInfoEntity).run {
                        constantVariableBean.qyUserInfoBean = this // 存储到内存中
                    }
                    // A non-blank credential is pushed into QyAccelerator, and the refresh
                    // callback is ignored. A blank credential is filled from the accelerator's
                    // current token, so the record and the accelerator end up with the same value.
                    if (!constantVariableBean.qyUserInfoBean?.login_credential.isNullOrBlank()) {
                        QyAccelerator.getInstanceOrNull()
                            ?.setQyUserToken(constantVariableBean.qyUserInfoBean?.login_credential, refreshDateCallBack = { _, _, _ -> })
                    } else {
                        // 更新内存中的登录凭证，使用原来的内存中的登录凭证
                        constantVariableBean.qyUserInfoBean?.login_credential =
                            QyAccelerator.getInstanceOrNull()?.getQyUserToken()
                    }
                }
                // Called on every path that gets here, whether or not game.extra held user info.
                startQyGameAcceleratePreStep.invoke(game)
            } else {
                // 游戏区服信息为空
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    tag = "QyAccProcessStrategyCallBackTag",
                    event = 211,
                    eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_null),
                    pkgName = constantVariableBean.curFocusAccGamePkgName,
                    zoneID = constantVariableBean.curFocusAccGameZoneFlag
                )
            }
        } else {
            // 游戏区服信息加载失败
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                tag = "QyAccProcessStrategyCallBackTag",
                event = 212,
                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_info_fail),
                pkgName = constantVariableBean.curFocusAccGamePkgName,
                zoneID = constantVariableBean.curFocusAccGameZoneFlag
            )
        }
    }

    /**
     * Returns null in every case, so this strategy gives callers no running state.
     */
    override fun isAccelerating(): Boolean? {
        return null
    }

    /**
     * Written by the server-time callback in cancelNodeTest, including the reset to 0 on a parse
     * failure.
     */
    override fun setServerDiffMills(serverDiffMills: Long) {
        this.serverDiffMills = serverDiffMills
    }

    /**
     * Returns the clock offset in milliseconds, not a timestamp.
     */
    override fun getLastUpdateTime(): Long {
        return serverDiffMills
    }

    /**
     * Passes the token to the requester and reports success at once, with null app name and error.
     * gameId and thirdPartyAppName are not used.
     */
    override fun updateQyUserToken(token: String?, gameId: String?, thirdPartyAppName: String?, refreshDateCallBack: ((success: Boolean, thirdPartyAppName: String?, error: String?) -> Unit)?) {
        QyReqRequester.getInstance().updateQyUserToken(token)
        refreshDateCallBack?.invoke(true, null, null)
    }

    override fun requestQyUserToken(gameId: String?, thirdPartyAppName: Any?, getUserTokenDataCallBack: ((success: Boolean, error: String?) -> Any?)?) {

    }

    override fun notifyAccEvent(tag: String?, pkgName: String?, eventCode: Int, eventMsg: String?, extra: Any?) {

    }

    // 按账户类型和到期时间计算用户的加速到期时间
    private fun checkLoginStatus(userToken: String?, memberFlagJson: JSONObject?, refreshDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        // Requests the member's login status and turns the account list into a remaining time and
        // an expiry. Reports go through loadQyUserAccExpiredDateWithDefaults: 2600 or 2700 on HTTP
        // failure, 2500 when there are no accounts, and otherwise success with the computed
        // values. The Login-Credential header is added only for a non-blank token; a blank token
        // sends no headers.
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressBase()}/api/common_bll/v2/member/login_status",
            requestMode = QyReqRequester.RequestMode.GetByGateWay,
            headers = if (userToken.isNullOrBlank()) {
                null
            } else {
                mutableMapOf("Login-Credential" to userToken)
            },
            isNeedRetry = false,
            callBack = object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                    AccManager.getInstance()
                        .logDebug("=====load====user acc expired date====err=>($code)$msg")
                    // HTTP 403 maps to 2700; every other failure code maps to 2600.
                    refreshDateCallBack?.loadQyUserAccExpiredDateWithDefaults(
                        isSuc = false,
                        eventCode = if (403 == code) 2700 else 2600,
                        eventMsg = msg
                    )
                    return false
                }

                override fun onSuccess(response: String?, result: Any?, param: Any?) {
                    // A null parse result also lands in the isNullOrEmpty branch, so data is
                    // non-null from there on, which the data!! below depends on.
                    val data = JsonUtils.fromJson(response, AccDomesticUserBean::class.java)
                    // 没有账户信息 ===> 代表用户没有加速时间信息
                    if (data?.member?.accounts.isNullOrEmpty()) {
                        refreshDateCallBack?.loadQyUserAccExpiredDateWithDefaults(isSuc = false, eventCode = 2500, eventMsg = "The user has no accelerated expiration time information!")
                        return
                    }
                    var curUserVipType = normalUserType
                    // 服务器当前时间毫秒数
                    val curServerDateMills = data!!.server_at?.let { (it * 1000) } ?: run {
                        QyAccelerator.getInstanceOrNull()?.curSyncDateTimeMill() ?: 0L
                    }

                    // -1 marks "no usable account found", and the success report below passes
                    // these values on unchanged.
                    var accExpireMills = -1L
                    var validExpireMills = -1L
                    var userCanAccMills = -1L
                    // Skips null items, null amounts, expired accounts and types other than PC or
                    // mobile. A live PC account is always taken, and a later live PC account
                    // replaces an earlier one. A live mobile account is taken only while no PC
                    // account has been chosen. Example: server time 1000000 ms, PC amount 900
                    // (900000 ms, expired, skipped), mobile amount 1600 gives 1600000 ms, leaving
                    // 600000 ms and type MOBILE_USER. An expiry exactly equal to the server time
                    // is kept, with 0 remaining.
                    data.member?.accounts!!.forEach { item ->
                        item?.amount?.run {
                            // 转毫秒
                            val localAccExpireMills = this.toLong() * 1000
                            if (pcUserType == item.account_type) {
                                if (localAccExpireMills < curServerDateMills) {
                                    return@forEach
                                }
                                curUserVipType = pcUserType
                            } else {
                                if (mobileUserType != item.account_type || localAccExpireMills < curServerDateMills || pcUserType == curUserVipType) {
                                    return@forEach
                                }
                                curUserVipType = mobileUserType
                            }
                            // 用户可加速的剩余毫秒数
                            userCanAccMills = localAccExpireMills - curServerDateMills
                            validExpireMills = localAccExpireMills
                        }
                    }

                    // 判断是否是一个点数用户
                    val isPointMember = try {
                        // The only shown caller passes null, so on that path this is false and the
                        // account-based expiry is used.
                        memberFlagJson != null && memberFlagJson.has("POINT_MEMBER") && memberFlagJson.getBoolean("POINT_MEMBER")
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        false
                    }
                    // Point members report -1 for both the remaining time and the expiry, because
                    // accExpireMills keeps its -1 and validExpireMills is dropped.
                    if (isPointMember) {
                        // 点数用户没有到期时间
                        curUserVipType = normalUserType
                        userCanAccMills = -1
                    } else {
                        accExpireMills = validExpireMills
                    }

                    // 判断加速到期时间
                    val curAccExpireDate = if (accExpireMills > 0) {
                        // Only a positive expiry is formatted. -1, for no account or a point
                        // member, gives the fixed zero-date string.
                        AccManager.getInstance().formatDateTime(accExpireMills, "yyyy-MM-dd HH:mm:ss")
                    } else {
                        "0000-00-00 00:00:00"
                    }

                    AccManager.getInstance()
                        .logDebug("=====load====user acc expired date======>isPointMember:$isPointMember==>curUserVipType:$curUserVipType==>accExpireMills:$accExpireMills==>sysCurDateMills:$curServerDateMills==>userCanAccMills:$userCanAccMills==>curAccExpireDate:$curAccExpireDate")
                    // When no account qualified, success is still reported, with -1 remaining, -1
                    // expiry and the zero-date string.
                    refreshDateCallBack?.loadQyUserAccExpiredDateWithDefaults(
                        isSuc = true,
                        userCurCanAccTime = userCanAccMills,
                        curAccExpireTime = accExpireMills,
                        accExpireDate = curAccExpireDate
                    )
                }
            }
        )
    }

    /**
     * Checks run in order: SDK not initialised gives 2000, a blank user token gives 2100, and
     * otherwise checkLoginStatus runs with the token and no member flags.
     */
    override fun loadQyUserAccExpiredDate(refreshDateCallBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?) {
        if (QyAccelerator.getInstanceOrNull()?.checkApplicationContextIsInit() == true) {
            if (!QyAccelerator.getInstanceOrNull()
                    ?.getQyUserToken()
                    .isNullOrBlank()
            ) {
                checkLoginStatus(QyAccelerator.getInstanceOrNull()?.getQyUserToken(), null, refreshDateCallBack)
                return
            }
            refreshDateCallBack?.loadQyUserAccExpiredDateWithDefaults(
                isSuc = false,
                eventCode = 2100,
                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_user_token_empty)
            )
            return
        }
        refreshDateCallBack?.loadQyUserAccExpiredDateWithDefaults(
            isSuc = false,
            eventCode = 2000,
            eventMsg = "The SDK is not initialized, please call init in Application to initialize the SDK"
        )
    }

    /**
     * Sends the client type from loadGameZones and the QyVpn service flag to the VPN callback,
     * then starts the request chain. The service flag is passed down every step and decides the
     * mode in loadSplitFlow.
     */
    override fun setFocusGame(gameInfo: QyAcctGameInfo) {
        getVpnCallback()?.run {
            this.updateClientValue(
                clientTypeFlag,
                AccVpnCallback.UpdateType.UpdateClientType
            )
        }

        val serviceFlag = QyAccelerator.AccMode.QyVpn.getServiceFlag()

        getVpnCallback()?.run {
            this.updateServiceFlag(serviceFlag)
        }

        loadGameAccExpire(gameInfo, serviceFlag)
    }

    /**
     * Requests the game's access detail and checks permission before going on to loadNamepwd. A
     * null game id puts the text "null" in the path.
     */
    private fun loadGameAccExpire(gameInfo: QyAcctGameInfo, serviceFlag: String?) {
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressBase()}/api/common_bll/v3/game/app_game_list/${gameInfo.sdkUseGameAccInfo?.id}/acct_detail",
            requestMode = QyReqRequester.RequestMode.GetByGateWay,
            params = mutableMapOf("need_adv" to "0", "need_acct_assist" to "0"),
            isNeedRetry = false,
            callBack = object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====expire====err=>($code)$msg")
                    // When the hint handler takes the error and returns true, event 222 is not
                    // sent.
                    if (checkHttpErrorCodeHint.invoke(code, msg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 222,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail),
                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(response: String?, result: Any?, param: Any?) {
                    val jsonObject = JsonUtils.parseJsonObject(response)
                    jsonObject?.let {
                        // The whole response goes to the external listener first. A non-empty
                        // message from it stops the chain and is reported as event 227 with that
                        // text.
                        val item = QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                            tag = "QyAccProcessStrategyCallExtraTag",
                            eventType = QyAccelerator.AccEventType.AccDetailInfo,
                            extraMessage = jsonObject.toString(),
                            pkgName = constantVariableBean.curFocusAccGamePkgName,
                            zoneFlag = constantVariableBean.curFocusAccGameZoneFlag
                        )

                        if (!item.isNullOrEmpty()) {
                            // 外部有消息抛出，需要停止加速
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 227,
                                eventMsg = item,
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }

                        // Each missing piece has its own event: no game_acct_detail key gives 225,
                        // a value that is not an object gives 224, no permission key gives 223,
                        // permission other than "1" gives 220, and no user record gives 226.
                        if (jsonObject.has("game_acct_detail")) {
                            // Stored before the checks below, so extraJson keeps this detail even
                            // when a later check stops the chain.
                            extraJson = jsonObject.optJSONObject("game_acct_detail")
                            if (extraJson != null) {
                                if (extraJson!!.has("game_acct_permission")) {
                                    // 返回 1 代表有权限
                                    if ("1" == extraJson!!.optString("game_acct_permission")) {
                                        // 有权限，才需要更新用户登录时获取到的信息
                                        // 如果为空代表用户此时没有登录
                                        if (null != constantVariableBean.qyUserInfoBean) {
                                            // Refreshes the record's credential from the
                                            // accelerator before passing the record to the VPN
                                            // callback.
                                            constantVariableBean.qyUserInfoBean!!.login_credential =
                                                QyAccelerator.getInstanceOrNull()?.getQyUserToken()
                                            getVpnCallback()?.updateUserInfo(constantVariableBean.qyUserInfoBean)

                                            gameInfo.sdkUseGameAccZone?.apply {
                                                // optString gives an empty string when
                                                // split_flow_flag is missing, so split_flag is never
                                                // set to null here.
                                                this.split_flag = extraJson!!.optString("split_flow_flag")
                                            }

                                            // Only this branch goes on along the chain.
                                            loadNamepwd(gameInfo, serviceFlag)
                                        } else {
                                            QyAccelerator.getInstanceOrNull()
                                                ?.notifyOnVpnEventCallBack(
                                                    tag = "QyAccProcessStrategyCallBackTag",
                                                    event = 226,
                                                    eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_user_empty),
                                                    pkgName = constantVariableBean.curFocusAccGamePkgName,
                                                    zoneID = constantVariableBean.curFocusAccGameZoneFlag
                                                )
                                        }
                                    } else {
                                        // 没有权限
                                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                            tag = "QyAccProcessStrategyCallBackTag",
                                            event = 220,
                                            eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_acc_per_expire),
                                            pkgName = constantVariableBean.curFocusAccGamePkgName,
                                            zoneID = constantVariableBean.curFocusAccGameZoneFlag
                                        )
                                    }
                                } else {
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                        tag = "QyAccProcessStrategyCallBackTag",
                                        event = 223,
                                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_empty),
                                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                }
                            } else {
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                    tag = "QyAccProcessStrategyCallBackTag",
                                    event = 224,
                                    eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_power_null),
                                    pkgName = constantVariableBean.curFocusAccGamePkgName,
                                    zoneID = constantVariableBean.curFocusAccGameZoneFlag
                                )
                            }
                        } else {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 225,
                                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_detail_empty),
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                        }
                        // Every branch for a parsed JSON body ends here. Event 221 below is only
                        // for a body that is not JSON.
                        return
                    }

                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 221,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_null),
                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    /**
     * Fetches the member's encrypted password for the uid in the shared record, decrypts it into
     * member_pwd and then loads the node list. Failure gives 232 (unless the hint handler takes
     * it), a non-JSON body gives 231, a missing crypto_pwd gives 230 and an empty result gives
     * 233.
     */
    private fun loadNamepwd(gameInfo: QyAcctGameInfo, serviceFlag: String?) {
        // 获取用户密码
        QyReqRequester.getInstance().execReqApiRequest(
            "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressBase()}/api/common_bll/v1/members/${constantVariableBean.qyUserInfoBean?.uid}/pwd",
            requestMode = QyReqRequester.RequestMode.GetByGateWay,
            params = mapOf("method" to "3DES-ECB"),
            isNeedRetry = false,
            callBack = object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====user====err=>($code)$msg")
                    if (checkHttpErrorCodeHint.invoke(code, msg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 232,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_fail),
                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                @Throws(JSONException::class)
                override fun onSuccess(response: String?, result: Any?, param: Any?) {
                    val jsonObject = JsonUtils.parseJsonObject(response)
                    jsonObject?.let {
                        if (!jsonObject.has("crypto_pwd")) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 230,
                                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_empty),
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }
                        // 由 uid 生成解密密钥，最多取 16 位
                        val uidKey: String? =
                            KeyHelper.getInstance().decryptBytes(
                                (constantVariableBean.qyUserInfoBean?.uid ?: "").toByteArray()
                            )
                        // The key derived from the uid is cut to at most 16 characters: a
                        // 20-character result keeps its first 16, and a 10-character result is
                        // used whole. A null or blank result leaves aesKey empty.
                        var aesKey = ""
                        if (!uidKey.isNullOrBlank()) {
                            aesKey = if (uidKey.length > 16) {
                                uidKey.substring(0, 16)
                            } else {
                                uidKey
                            }
                        }

                        // crypto_pwd is read as hex, uppercased first, and turned into bytes
                        // before decryption. Spaces and NUL characters are then stripped from the
                        // plaintext. A null decryption result leaves member_pwd null, which leads
                        // to event 233.
                        constantVariableBean.qyUserInfoBean?.member_pwd =
                            CryptoHelperAes.getInstance().decryptHexEcb(
                                aesKey,
                                AccManager.getInstance()
                                    .hexToBytes(jsonObject.getString("crypto_pwd").uppercase())
                            )
                                ?.replace(" ", "")
                                ?.replace("\u0000", "")

                        if (constantVariableBean.qyUserInfoBean?.member_pwd.isNullOrBlank()) {
                            // 密码是空的
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 233,
                                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_err),
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }

                        // member_name is optional; when it is absent, the record keeps its earlier
                        // value.
                        if (jsonObject.has("member_name")) {
                            // 成员名称
                            constantVariableBean.qyUserInfoBean?.member_name =
                                jsonObject.getString("member_name")
                        }

                        // Both member_name and member_pwd are now in the record, where loadCn2Info
                        // reads them.
                        loadNodeList(gameInfo, serviceFlag)
                        return
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 231,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_user_null),
                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                    )
                }
            }
        )
    }

    override fun getConstantVariableBean(): QyAccProcessStrategy.ConstantVariableBean {
        return constantVariableBean
    }

    override fun getVpnCallback(): AccVpnCallback? {
        return vpnCallback
    }

    /**
     * Builds the node-list request and picks a node by priority. The hot-spot and mobile cases use
     * different servers, endpoints and parameters.
     */
    private fun loadNodeList(gameInfo: QyAcctGameInfo, serviceFlag: String?) {
        val url: String
        val params: MutableMap<String, String>

        if (isHotSpot) {
            // The hot-spot request sends the zone id, the main game id, the app version and the
            // client type.
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressLine()}/api/client/get_ljb_support_node"
            params = mutableMapOf(
                "game_id" to "${gameInfo.sdkUseGameAccZone?.id}",
                "main_game_id" to "${gameInfo.sdkUseGameAccInfo?.id?.toString()}",
                "client_version" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion ?: ""),
                "client_type" to "$clientTypeFlag"
            )
        } else {
            url = "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressExtra0()}/api/client/get_mobile_acct_node"

            // Starts from the config's default mode string and is replaced only when the access
            // detail provides at least one protocol that is kept.
            var supportModeStr: String? = QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getDomesticSupportNodeModeStr()
            try {
                val modeListJsonArray =
                    if (extraJson?.has("support_protocol_list") == true) {
                        extraJson!!.getJSONArray("support_protocol_list")
                    } else {
                        null
                    }

                // Joins the kept mode names with commas and trims the trailing comma. For example,
                // kept names A and B give "A,B". Names whose lowercase form contains the TeldaRex
                // core flag are dropped. When every name is dropped, the default string stays.
                if (modeListJsonArray != null && modeListJsonArray.length() > 0) {
                    val modeStrBuilder = StringBuilder()
                    for (i in 0 until modeListJsonArray.length()) {
                        // An entry that is not a JSONObject throws here. The catch below then
                        // keeps the config default, because supportModeStr is only reassigned
                        // after the loop.
                        val item = modeListJsonArray.opt(i) as JSONObject?
                        if (item != null && item.has("mode_name")) {
                            val modeNameStr = item.optString("mode_name")
                            val lowMode = modeNameStr.lowercase()
                            if (!lowMode.contains(QyAccelerator.AccMode.TeldaRex.getCoreFlag().toString())) {
                                // 平台代理的代理协议就不传到服务端
                                modeStrBuilder.append(modeNameStr)
                                modeStrBuilder.append(",")
                            }
                        }
                    }

                    if (!modeStrBuilder.isBlank()) {
                        supportModeStr = modeStrBuilder.toString().substring(0, modeStrBuilder.toString().length - 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Null config values become empty strings, but a null zone or game id is sent as the
            // text "null" by the templates.
            params = mutableMapOf(
                "game_id" to "${gameInfo.sdkUseGameAccZone?.id}",
                "main_game_id" to "${gameInfo.sdkUseGameAccInfo?.id?.toString()}",
                "support_mode" to (supportModeStr ?: ""),
                "app_type" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getAppType() ?: ""),
                "version" to (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.appVersion ?: "")
            )
        }

        QyReqRequester.getInstance().execReqApiRequest(
            url,
            requestMode = QyReqRequester.RequestMode.GetByNormal,
            params = params,
            isNeedRetry = false,
            callBack = object : QyReqRequesterAllCallback {
                override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                    AccManager.getInstance().logDebug("=====load====node====err=>($code)$msg")
                    if (checkHttpErrorCodeHint.invoke(code, msg)) {
                        return false
                    }
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        tag = "QyAccProcessStrategyCallBackTag",
                        event = 252,
                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail),
                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                    )
                    return false
                }

                override fun onSuccess(response: String?, result: Any?, param: Any?) {
                    // 解析返回的节点数据
                    val data = JsonUtils.fromJson(response, AccDomesticNodeBean::class.java)
                    if (data != null) {
                        // A null parse result gives event 251 and an empty converted list gives
                        // 250; both stop the chain.
                        val containerNodes = data.convertNodesToQyAcctNodeList()
                        if (containerNodes.isNullOrEmpty()) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 250,
                                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_empty),
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }

                        // fix ：游戏配置的节点    exclusive：独占节点
                        val tempContainerGameSetNode = containerNodes.filter {
                            ("fix" == it.node_source)
                        }

                        // The three filters split the list by node_source: "fix", "exclusive", and
                        // everything else. Each keeps the server's order.
                        val tempContainerExclusiveNode = containerNodes.filter {
                            ("exclusive" == it.node_source)
                        }
                        val tempContainerUserSetNode = containerNodes.filter {
                            ("fix" != it.node_source && "exclusive" != it.node_source)
                        }

                        // A game-configured ("fix") node wins, then an exclusive node, and in each
                        // case the first one in the list is used. Only when both groups are empty
                        // are the remaining nodes speed-tested. In that case the remaining nodes
                        // are the whole non-empty list, and the tester's fastest node goes to
                        // loadCn2Info.
                        if (tempContainerGameSetNode.isEmpty()) {
                            // 游戏没有配置节点
                            if (tempContainerExclusiveNode.isEmpty()) {
                                // 没有独占节点，对其余节点测速
                                UdpNodeTester.getInstance().startSpeedTest(
                                    tempContainerUserSetNode,
                                    UdpNodeTester.TestMode.UdpNeedAddNodeDelay,
                                    onResult = { fastNode ->
                                        loadCn2Info(gameInfo, fastNode, serviceFlag)
                                    }
                                )
                            } else {
                                // 存在独占节点，就直接加速
                                getVpnCallback()?.updateAccNodeInfo(
                                    tempContainerExclusiveNode[0].public_ip,
                                    tempContainerExclusiveNode[0].udping_port,
                                    tempContainerExclusiveNode[0].node_name,
                                    null
                                )
                                // A directly chosen node is reported to the VPN callback with its
                                // public IP, udping port and name before the chain goes on. The
                                // speed-test path does not make this call here.
                                loadCn2Info(
                                    gameInfo,
                                    tempContainerExclusiveNode[0],
                                    serviceFlag
                                )
                            }
                        } else {
                            // 存在游戏默认的配置节点，就直接加速，不管有没有独占节点
                            getVpnCallback()?.updateAccNodeInfo(
                                tempContainerGameSetNode[0].public_ip,
                                tempContainerGameSetNode[0].udping_port,
                                tempContainerGameSetNode[0].node_name,
                                null
                            )
                            loadCn2Info(
                                gameInfo,
                                tempContainerGameSetNode[0],
                                serviceFlag
                            )
                        }
                    } else {
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            event = 251,
                            eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null),
                            pkgName = constantVariableBean.curFocusAccGamePkgName,
                            zoneID = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            }
        )
    }

    /**
     * Builds the CN2 server entry from the member name and password, then always continues to
     * loadSplitFlow. When CN2 is needed, the CN2 request is sent first, but its response body is
     * not read. On request failure, or when CN2 is not needed, both check values are set to 0.
     */
    private fun loadCn2Info(gameInfo: QyAcctGameInfo, node: QyAcctNodeBean.Node?, serviceFlag: String?) {
        val cn2Server = DomainSplitFlowConfig.Cn2Info.Server(
            constantVariableBean.qyUserInfoBean?.member_name,
            constantVariableBean.qyUserInfoBean?.member_pwd
        )
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedCn2() == true) {
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressLine()}/api/client/get_game_cn2_node",
                requestMode = QyReqRequester.RequestMode.GetByNormal,
                params = mutableMapOf(
                    "game_id" to "${gameInfo.sdkUseGameAccInfo?.id}",
                    "app_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getAppType()}",
                    "ljb_ip" to "",
                    "client_type" to "$clientTypeFlag"
                ),
                isNeedRetry = false,
                callBack = object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                        // Either outcome of the CN2 request goes on to loadSplitFlow, so a CN2
                        // failure never stops the chain.
                        cn2Server.cn2Check = 0
                        cn2Server.cn2DnCheck = 0
                        loadSplitFlow(gameInfo, node, serviceFlag, cn2Server)
                        return false
                    }

                    override fun onSuccess(response: String?, result: Any?, param: Any?) {
                        loadSplitFlow(gameInfo, node, serviceFlag, cn2Server)
                    }
                }
            )
            return
        }
        cn2Server.cn2Check = 0
        cn2Server.cn2DnCheck = 0
        loadSplitFlow(gameInfo, node, serviceFlag, cn2Server)
    }

    private fun loadSplitFlow(gameInfo: QyAcctGameInfo, node: QyAcctNodeBean.Node?, serviceFlag: String?, cn2Server: DomainSplitFlowConfig.Cn2Info.Server) {
        // Hot-spot games take acct_flag from the zone; all other games use "gl".
        val acctFlag = if (isHotSpot) {
            gameInfo.sdkUseGameAccZone?.acct_flag
        } else {
            "gl"
        }
        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isNeedSplitFlow() == true) {
            val params = mutableMapOf(
                "game_id" to "${gameInfo.sdkUseGameAccInfo?.id}",
                "app_type" to "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getAppType()}",
                "conf_version" to "",
                "client_type" to "$clientTypeFlag"
            )
            // Hot-spot requests also send zone_id and use the v2 endpoint.
            if (isHotSpot) {
                params["zone_id"] = gameInfo.sdkUseGameAccZone?.id?.toString() ?: ""
            }
            QyReqRequester.getInstance().execReqApiRequest(
                "${QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getServerAddressLine()}/api/client${if (isHotSpot) "/v2" else ""}/get_game_split_flow",
                requestMode = QyReqRequester.RequestMode.GetByNormal,
                params = params,
                isNeedRetry = false,
                callBack = object : QyReqRequesterAllCallback {
                    override fun onFailure(msg: String?, code: Int, param: Any?): Boolean {
                        AccManager.getInstance().logDebug("=====load====flow====err=>($code)$msg")
                        if (checkHttpErrorCodeHint.invoke(code, msg)) {
                            return false
                        }
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            event = 271,
                            eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_fail),
                            pkgName = constantVariableBean.curFocusAccGamePkgName,
                            zoneID = constantVariableBean.curFocusAccGameZoneFlag
                        )
                        return false
                    }

                    @Throws(JSONException::class)
                    override fun onSuccess(response: String?, result: Any?, param: Any?) {
                        val jsonObject = JsonUtils.parseJsonObject(response)
                        if (jsonObject == null) {
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                tag = "QyAccProcessStrategyCallBackTag",
                                event = 270,
                                eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_null),
                                pkgName = constantVariableBean.curFocusAccGamePkgName,
                                zoneID = constantVariableBean.curFocusAccGameZoneFlag
                            )
                            return
                        }
                        if (jsonObject.has("split_flow")) {
                            val splitFlowStr = jsonObject.getString("split_flow")
                            // split_flow is AES-CBC decrypted with the configured password and IV,
                            // then decoded by decodeConfigStr and parsed. A null or unparsable
                            // result gives event 273. A missing or blank split_flow skips to event
                            // 272.
                            if (!splitFlowStr.isNullOrBlank()) {
                                // 解密分流配置
                                val decryptStr = AesCbcHelper.getInstance().decrypt(
                                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getAesDecryptPwd(),
                                    QyAccelerator.getInstanceOrNull()?.qyAccConfig?.getAesDecryptIvS(),
                                    jsonObject.getString("split_flow")
                                )
                                val splitFlowJson: JSONObject? = try {
                                    AccManager.getInstance().decodeConfigStr(decryptStr)?.let { JSONObject(it) }
                                } catch (e: Exception) {
                                    AccManager.getInstance()
                                        .logDebug("====分流Json转换异常====>:" + e.message)
                                    null
                                }
                                if (splitFlowJson == null) {
                                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                        tag = "QyAccProcessStrategyCallBackTag",
                                        event = 273,
                                        eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_err),
                                        pkgName = constantVariableBean.curFocusAccGamePkgName,
                                        zoneID = constantVariableBean.curFocusAccGameZoneFlag
                                    )
                                    return
                                }

                                // The config written to disk holds the decrypted rules under
                                // "divert", the CN2 entry under "cn2", and a local-network entry
                                // built from the device IP list, whose first address is also
                                // passed on its own.
                                val localIpList = AccManager.getInstance()
                                    .getLocalIpList(QyAccelerator.getInstanceOrNull()?.qyApplication)
                                val accDomainConfigJsonObj = JSONObject()
                                accDomainConfigJsonObj.put("divert", splitFlowJson)
                                JsonUtils.toJson(DomainSplitFlowConfig.Cn2Info(cn2Server))?.let {
                                    accDomainConfigJsonObj.put("cn2", JSONObject(it))
                                }
                                JsonUtils.toJson(
                                    DomainSplitFlowConfig.LocalInfo(
                                        DomainSplitFlowConfig.LocalInfo.Server("", localIpList[0] as String, localIpList, 24)
                                    )
                                )?.let {
                                    accDomainConfigJsonObj.put("local", JSONObject(it))
                                }
                                val configJsonStr = accDomainConfigJsonObj.toString()
                                AccManager.getInstance().logDebug("=======saveAccSplitFlowConfigJson====>")
                                // 保存分流配置文件
                                FileHelper.getInstance().writeFile(
                                    File(FileHelper.getInstance().getSplitFlowConfigPath(QyAccelerator.getInstanceOrNull()?.qyApplication)),
                                    configJsonStr
                                )

                                // The game's own package comes first, then each string in
                                // login_app_package_name_list. A non-string entry throws, and the
                                // catch keeps the packages added so far. The list is set on the
                                // game info only when it is non-empty.
                                val accPkgNameList = ArrayList<String>()
                                gameInfo.sdkUseGameAccInfo?.package_name?.let {
                                    accPkgNameList.add(it)
                                }
                                try {
                                    val pkgNameArray = if (extraJson?.has("login_app_package_name_list") == true) {
                                        extraJson!!.optJSONArray("login_app_package_name_list")
                                    } else {
                                        null
                                    }
                                    if (pkgNameArray != null && pkgNameArray.length() > 0) {
                                        for (i in 0 until pkgNameArray.length()) {
                                            val pkgName = pkgNameArray.opt(i) as String?
                                            if (pkgName != null) {
                                                accPkgNameList.add(pkgName)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                if (accPkgNameList.isNotEmpty()) {
                                    gameInfo.sdkUseGameAccInfo?.setExtraAccPkgNameList(accPkgNameList)
                                }

                                // 以第一条路由为准，合并所有路由的 stun 和 srv 信息
                                var config: DomainSplitFlowConfig? = null
                                // The first route becomes the base config, and an empty NsServer
                                // is created when it has none. Then the stun and srv addresses and
                                // ports of every route, the first included, are appended to the
                                // base lists. For example, route 0 with stun_ip [a] and route 1
                                // with [b] give stun_ip [a, b] after any entries already there. A
                                // route 0 that does not parse leaves config null, so nothing is
                                // merged.
                                try {
                                    val routeArray = if (splitFlowJson.has("route")) {
                                        splitFlowJson.optJSONArray("route")
                                    } else {
                                        null
                                    }
                                    if (routeArray != null && routeArray.length() > 0) {
                                        for (i in 0 until routeArray.length()) {
                                            val itemConfig = JsonUtils.fromJson(
                                                (routeArray.get(i) as JSONObject?)?.toString(),
                                                DomainSplitFlowConfig::class.java
                                            )
                                            if (i == 0) {
                                                config = itemConfig
                                            }
                                            if (config?.ns_server == null && config != null) {
                                                config.ns_server = DomainSplitFlowConfig.NsServer()
                                            }
                                            if (!itemConfig?.ns_p2p?.stun_ip.isNullOrEmpty() && config != null) {
                                                config.ns_server?.stun_ip?.addAll(itemConfig!!.ns_p2p!!.stun_ip!! as ArrayList<String>)
                                            }
                                            if (!itemConfig?.ns_p2p?.stun_port.isNullOrEmpty() && config != null) {
                                                config.ns_server?.stun_port?.addAll(itemConfig!!.ns_p2p!!.stun_port!! as ArrayList<Int>)
                                            }
                                            if (!itemConfig?.ns_cs?.srv_ip.isNullOrEmpty() && config != null) {
                                                config.ns_server?.srv_ip?.addAll(itemConfig!!.ns_cs!!.srv_ip!! as ArrayList<String>)
                                            }
                                            if (!itemConfig?.ns_cs?.srv_port.isNullOrEmpty() && config != null) {
                                                config.ns_server?.srv_port?.addAll(itemConfig!!.ns_cs!!.srv_port!! as ArrayList<Int>)
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    AccManager.getInstance()
                                        .logDebug("====分流Json配置异常====>:" + e.message)
                                }

                                // Applies the hot-spot endpoint only when an address exists and
                                // merging produced an ns_server. The port is replaced only by a
                                // non-null, non-zero value: 8080 replaces it, while 0 or null
                                // keeps the config's port.
                                if (!hotSpotIpAddress.isNullOrEmpty() && config?.ns_server != null) {
                                    config!!.ns_server?.http_server_ip = hotSpotIpAddress
                                    config.ns_server?.http_server_port = if (hotSpotPort != null) {
                                        // 端口为 0 时使用配置中的端口
                                        if (hotSpotPort != 0) {
                                            hotSpotPort
                                        } else {
                                            config.ns_server!!.http_server_port
                                        }
                                    } else {
                                        config.ns_server!!.http_server_port
                                    }
                                }

                                // TeldaRex mode is chosen only when serviceFlag equals its service
                                // flag; any other value, null included, gives QyVpn. ns_server may
                                // be null when no route merged.
                                startGameAccForStartVpn.invoke(
                                    gameInfo,
                                    node,
                                    if (QyAccelerator.AccMode.TeldaRex.getServiceFlag() == serviceFlag) {
                                        QyAccelerator.AccMode.TeldaRex
                                    } else {
                                        QyAccelerator.AccMode.QyVpn
                                    },
                                    isHotSpot,
                                    config?.ns_server,
                                    acctFlag
                                )
                                return
                            }
                        }
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            tag = "QyAccProcessStrategyCallBackTag",
                            event = 272,
                            eventMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_flow_empty),
                            pkgName = constantVariableBean.curFocusAccGamePkgName,
                            zoneID = constantVariableBean.curFocusAccGameZoneFlag
                        )
                    }
                }
            )
            return
        }
        // Path taken when split flow is turned off: no config file is written and no NsServer is
        // passed.
        this.startGameAccForStartVpn.invoke(gameInfo, node, QyAccelerator.AccMode.QyVpn, isHotSpot, null, acctFlag)
    }
}
