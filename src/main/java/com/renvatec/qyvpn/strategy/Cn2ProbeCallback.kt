/*
 * Wraps the strategy's errorFilter as a standalone function object and returns whatever that
 * filter decides for an error code and description.
 */
package com.renvatec.qyvpn.strategy

class Cn2ProbeCallback(
    private val strategy: QyAccMobileStrategy
) : ((Int, String?) -> Boolean) {

    override fun invoke(errorCode: Int, detectErrorDesc: String?): Boolean {
        return invokeProbe(errorCode, detectErrorDesc)
    }

    fun invokeProbe(errorCode: Int, detectErrorDesc: String?): Boolean {
        return strategy.errorFilter.invoke(errorCode, detectErrorDesc)
    }
}
