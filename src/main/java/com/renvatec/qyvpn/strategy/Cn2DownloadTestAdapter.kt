/*
 * Passes each probe request from the second CN2 test to the strategy's checkHttpErrorCodeHint and
 * returns that result cast to Boolean.
 */
package com.renvatec.qyvpn.strategy

import kotlin.jvm.functions.Function2

internal class Cn2DownloadTestAdapter(
    private val strategy: QyAccLagoConsoleStrategy
) : Function2<Int, String?, Boolean> {
    override fun invoke(periodMs: Int, vpnOrCn2Ip: String?): Boolean {
        return strategy.checkHttpErrorCodeHint.invoke(periodMs, vpnOrCn2Ip) as Boolean
    }
}
