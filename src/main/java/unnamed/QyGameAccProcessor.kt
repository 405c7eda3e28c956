/*
 * Turns request results and user-info lambdas for game acceleration into result callbacks and
 * updates to shared state on QyGameAccProcessor: its userInfoCache, accProcessListener and
 * cn2Server. The request callbacks parse JSON with JsonUtils into QyGameInfoBean or
 * QyUserInfoBean, then report success data or a numeric error code plus message.
 * UserInfoRequestCallback passes its parsed entity to an (entity, message) function, the shape
 * LoginUserInfoHandler implements to cache the user and finish login. Cn2SpeedDownResultHandler
 * records a CN2 download check on the processor, reports it, then hands control on through onDone.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyGameInfoBean
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.renvatec.qyvpn.strategy.QyUnifiedProcessStrategy
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import acct.AcctEventListener
import app.log.AccManager

// 加载游戏区服数据, 结果按包名整理后回调
class GameZoneDataCallback(
    private val callBack: QyUnifiedProcessStrategy.OnLoadQyGameZoneDataCallBack?
) : QyReqRequesterAllCallback {

    /**
     * Logs the error, then reports code 930 with the server's message unchanged.
     */
    override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load===game zone===err=>($errCode)$errMsg")
        callBack?.onLoadResult(false, 930, errMsg)
        return false
    }

    override fun onSuccess(result: String?, extra: Any?, tag: Any?) {
        val bean = JsonUtils.fromJson(result, QyGameInfoBean::class.java)
        // A null result, an unparsable result or an empty game_list all lead to code 920, and that
        // check is what lets the later !! operators pass.
        if (!bean?.game_list.isNullOrEmpty()) {
            // Keeps server order; games without a package name are skipped, a repeated name keeps
            // its first position but takes the later zone_info, and an all-skipped list still
            // reports success with an empty map.
            val zoneDataMap = LinkedHashMap<String, Any?>()
            for (game in bean!!.game_list!!) {
                if (game != null) {
                    val packageName = game.package_name
                    if (packageName != null) {
                        zoneDataMap[packageName] = game.zone_info
                    }
                }
            }
            callBack?.onLoadResult(true, zoneData = zoneDataMap)
        } else {
            callBack?.onLoadResult(false, 920, "Return game zone data is empty, please try again!")
        }
    }
}

// 获取登录用户信息, 结果交给 onUserInfo 处理
class UserInfoRequestCallback(
    private val onUserInfo: (QyUserInfoBean.QyUserInfoEntity?, String?) -> Unit
) : QyReqRequesterAllCallback {

    override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
        // The code is folded into the message, e.g. 404 and "Not Found" become "(404)Not Found".
        onUserInfo(null, "($errCode)$errMsg")
        return false
    }

    override fun onSuccess(result: String?, extra: Any?, tag: Any?) {
        // The fallback message is passed even when parsing works; the receiver decides whether to
        // use it.
        onUserInfo(
            JsonUtils.fromJson(result, QyUserInfoBean.QyUserInfoEntity::class.java),
            "get login userInfoBean credential is empty!"
        )
    }
}

// 登录凭证有效时缓存用户信息并通知监听者
class LoginUserInfoHandler(
    private val processor: QyGameAccProcessor,
    private val onLoginDone: ((Boolean, String?, String?) -> Unit)?,
    private val resultData: String?
) : (QyUserInfoBean.QyUserInfoEntity?, String?) -> Unit {

    /**
     * A blank credential counts as failure; on success the listener gets the value read back from
     * the cache, and only success passes resultData on.
     */
    override fun invoke(entity: QyUserInfoBean.QyUserInfoEntity?, errMsg: String?) {
        if (entity != null && !entity.login_credential.isNullOrBlank()) {
            processor.userInfoCache.setUserInfo(entity)
            processor.accProcessListener?.onUserInfoUpdated(processor.userInfoCache.getUserInfo())
            onLoginDone?.invoke(true, null, resultData)
        } else {
            onLoginDone?.invoke(false, errMsg, null)
        }
    }
}

// 加载用户加速到期时间(取 MOBILE_USER 角色)
class UserAccExpiredDateCallback(
    private val callBack: QyUnifiedProcessStrategy.OnLoadQyUserAccExpiredDateCallBack?
) : QyReqRequesterAllCallback {

    override fun onFailure(errMsg: String?, errCode: Int, extra: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====user acc expired date====err=>($errCode)$errMsg")
        callBack?.onLoadResult(false, 2500, errMsg)
        return false
    }

    override fun onSuccess(result: String?, extra: Any?, tag: Any?) {
        val bean = JsonUtils.fromJson(result, QyUserInfoBean::class.java)
        // No acct_info gives 2400; no MOBILE_USER entry or a blank expire time gives 2300.
        if (!bean?.member?.acct_info.isNullOrEmpty()) {
            val acctInfo = bean?.member?.acct_info?.firstOrNull { it?.acct_role == "MOBILE_USER" }
            if (!acctInfo?.role_expire_time.isNullOrBlank()) {
                val manager = AccManager.getInstance()
                // The expiry is read in GMT+08 and falls back to -1 if parsing yields null; sync
                // time falls back to 0, so expiry 1,000,000 and sync 400,000 give 600,000
                // remaining, and a negative value means already expired.
                val expiredTimeMill = manager.getInstance()
                    .parseTimeMillis(acctInfo?.role_expire_time, "yyyy-MM-dd HH:mm:ss", "GMT+08") ?: -1L
                val curSyncDateTimeMill = QyAccelerator.getInstance()?.curSyncDateTimeMill() ?: 0L
                val remainTimeMill = expiredTimeMill - curSyncDateTimeMill
                val expiredDateStr = manager.getInstance().formatTimeMillis(expiredTimeMill, "yyyy-MM-dd HH:mm:ss")
                manager.getInstance().logDebug(
                    "=====load====user acc expired date====role_expire_time=>${acctInfo?.role_expire_time}" +
                        "==>$expiredTimeMill==>$curSyncDateTimeMill==>$remainTimeMill==>$expiredDateStr"
                )
                callBack?.onLoadResult(
                    true,
                    remainTimeMill = remainTimeMill,
                    expiredTimeMill = expiredTimeMill,
                    expiredDateStr = expiredDateStr
                )
            } else {
                callBack?.onLoadResult(false, 2300, "The user\u2019s accelerated expiration time information is empty!")
            }
        } else {
            callBack?.onLoadResult(false, 2400, "The user has no accelerated expiration time information!")
        }
    }
}

// cn2测速Down结果: 记录检测结果与下载地址, 上报后继续后续流程
class Cn2SpeedDownResultHandler(
    private val processor: QyGameAccProcessor,
    private val speedValue: Int,
    private val onDone: () -> Unit
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance()
            .logDebug("======cn2\u6d4b\u901fDown\u7ed3\u679c==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
        // The check flag is set on every outcome, while the address is replaced only for a
        // successful, non-empty IP.
        processor.cn2Server?.cn2DnCheck = if (isDownSuccess) 1 else 0
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            processor.cn2Server?.download_server_addr = cn2DownIp
            processor.accProcessListener?.reportDownloadAddress(cn2DownIp)
        }
        // The reported flag is read back from cn2Server, so it is null when no server is set;
        // onDone runs on every path.
        processor.accProcessListener?.reportCn2Result(
            cn2DnCheck = processor.cn2Server?.cn2DnCheck,
            speedDownVal = speedDownVal.toFloat()
        )
        onDone()
    }
}

// 转发给处理器设置的 http 错误码检查
class HttpErrorCodeCheckHandler(
    private val processor: QyGameAccProcessor
) : (Int, String?) -> Boolean? {

    /**
     * Returns the processor's nullable answer unchanged.
     */
    override fun invoke(errCode: Int, errMsg: String?): Boolean? {
        return processor.checkHttpErrorCodeHint(errCode, errMsg)
    }
}
