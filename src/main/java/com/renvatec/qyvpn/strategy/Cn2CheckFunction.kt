/*
 * Wraps the strategy's HTTP error-code handler as a (response code, response body) -> Boolean
 * function, so it can be passed wherever such a check callback is expected.
 */
package com.renvatec.qyvpn.strategy

class Cn2CheckFunction(
    val strategy: QyAccLagoMobileStrategy
) : (Int, String?) -> Boolean {

    override fun invoke(responseCode: Int, responseData: String?): Boolean {
        return invokeCn2Check(responseCode, responseData)
    }

    fun invokeCn2Check(
        responseCode: Int,
        responseData: String?
    ): Boolean {
        return strategy.httpErrorCodeHandler(responseCode, responseData)
    }
}
