/*
 * Wraps the strategy's HTTP error-code hint check as a function object, serving as the error
 * filter for CN2 download speed tests.
 */
package com.renvatec.qyvpn.strategy

/**
 * CN2下载过滤回调
 * 过滤CN2下载测速的错误码
 *
 * @param strategy 策略实例
 */
internal class Cn2DownloadFilterCallback(
    private val strategy: QyAccSixFastStrategy
) : (Int, String?) -> Boolean {

    override fun invoke(code: Int, msg: String?): Boolean {
        return strategy.checkHttpErrorCodeHint(code, msg)
    }
}
