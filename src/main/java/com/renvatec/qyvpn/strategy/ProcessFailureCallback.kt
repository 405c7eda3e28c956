/*
 * Handles a failed step by first offering the code and message to the strategy's HTTP error-code
 * hint check, and only when that check returns false reporting event 222 with the expiry-failure
 * string and the game id and name.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import res.ResourceIds

/**
 * 处理失败回调
 * 处理流程失败的情况
 *
 * @param strategy 策略实例
 */
internal class ProcessFailureCallback(
    private val strategy: QyAccSixFastStrategy
) : (Int, String?) -> Unit {

    override fun invoke(code: Int, msg: String?) {
        handleFailure(code, msg)
    }

    /**
     * 处理失败
     * 检查错误码提示，如果未处理则通知用户
     */
    private fun handleFailure(code: Int, msg: String?) {
        // A true result means the check dealt with the error, so no second notification is sent.
        if (!strategy.checkHttpErrorCodeHint(code, msg)) {
            // If this instance is null nothing is sent; if only the second lookup is null, the
            // message is null.
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                222,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_expire_fail),
                strategy.constantBean.gameId,
                strategy.constantBean.gameName
            )
        }
    }
}
