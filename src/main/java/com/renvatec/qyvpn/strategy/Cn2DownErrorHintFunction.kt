/*
 * Error hook for the downlink CN2 test; its Boolean result is exactly what the strategy's check
 * returns.
 */
package com.renvatec.qyvpn.strategy

//交给checkHttpErrorCodeHint检查错误码
class Cn2DownErrorHintFunction(private val strategy: QyUnifiedProcessStrategy): Function2<Int, String?, Boolean> {
    override fun invoke(errCode: Int, errorMsg: String?): Boolean {
        return strategy.checkHttpErrorCodeHint(errCode, errorMsg)
    }
}
