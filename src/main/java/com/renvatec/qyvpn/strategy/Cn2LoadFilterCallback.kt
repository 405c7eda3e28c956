/*
 * Wraps the strategy's HTTP error-code hint check as a function object, passing that check's
 * Boolean result back unchanged.
 */
package com.renvatec.qyvpn.strategy

/**
 * CN2加载过滤回调
 * 过滤CN2上传测速的错误码
 *
 * @param strategy 策略实例
 */
internal class Cn2LoadFilterCallback(
    private val strategy: QyAccSixFastStrategy
) : (Int, String?) -> Boolean {

    override fun invoke(code: Int, msg: String?): Boolean {
        return strategy.checkHttpErrorCodeHint(code, msg)
    }
}
