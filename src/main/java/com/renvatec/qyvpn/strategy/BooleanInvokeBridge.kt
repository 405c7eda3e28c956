/*
 * Adapts the strategy's HTTP error-code handler to a plain (Int, String?) -> Boolean function.
 */
package com.renvatec.qyvpn.strategy

/**
 * Boolean 调用桥接类
 */
class BooleanInvokeBridge(
    private val strategy: QyAccLagoMobileStrategy
) : (Int, String?) -> Boolean {
    override fun invoke(p1: Int, p2: String?): Boolean {
        return strategy.httpErrorCodeHandler(p1, p2)
    }
}
