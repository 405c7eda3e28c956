/*
 * Handles a failed user request. The hook's HTTP error hint check runs first, and event 222 with
 * the game-expiry-failure message is sent only when that check returns false. An error the check
 * accepts therefore never produces event 222.
 */
package app.accelerator.strategy

import com.renvatec.qyvpn.QyAccelerator
import res.ResourceIds

/**
 * 通用异常公共处理的回调处理类
 */
internal class UserErrorCallback(private val hook: BaseHook) : (Int, String?) -> Unit {

    override fun invoke(p1: Int, p2: String?) {
        onError(p1, p2)
    }

    fun onError(errCode: Int, errMsg: String?) {
        if (!hook.checkHttpErrorCodeHint.invoke(errCode, errMsg)) {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                222,
                QyAccelerator.getInstanceOrNull()?.qyApplication
                    ?.getString(ResourceIds.Strings.msg_game_expire_fail),
                hook.getAccSession().getAccGameId(),
                hook.getAccSession().getAccZoneId()
            )
        }
    }

}
