/*
 * Computes the seconds elapsed since startMillis, logs the value, then passes the strategy's zone
 * delays to its listener, if one is set.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager

class PingTotalTimeCallback(
    val startMillis: Long,
    val strategy: QyAccLagoMobileStrategy
) : () -> Unit {

    override fun invoke() {
        reportPingTotalTime()
    }

    fun reportPingTotalTime() {
        val totalTime =
            (System.currentTimeMillis() - startMillis).toFloat() / 1000F
        AccManager.getInstance().logDebug("=====裸连Ping测总耗时=>${totalTime}s")
        strategy.speedTestListener?.reportZoneDelays(strategy.getZoneDelays())
    }
}
