/*
 * Handles the result of one ping round for one node. It reduces the latency map to its lowest
 * value and reports that value with the node name. It then asks the strategy to ping zones again
 * with the same zone map and the round number plus one.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager

internal class PingResultCallback(
    private val round: Int,
    private val nodeName: String,
    private val resultCallback: (String, Float) -> Unit,
    private val strategy: QyAccLagoMobileStrategy,
    private val pingZoneMap: MutableMap<String, ArrayList<String>?>,
    private val onFinished: () -> Unit
) : (HashMap<String, Float>?, msg: String?) -> Unit {
    override operator fun invoke(resultMap: HashMap<String, Float>?, s: String?) {
        // 9999 is used as the latency when no ping result is available
        val minValue = if (resultMap != null && resultMap.isNotEmpty()) resultMap.values.sorted().first() else 9999f
        AccManager.getInstance()
            .logDebug("=======裸连Ping测" + round + "最终结果" + "($nodeName)" + "===" + s + "==>" + "裸连游戏延迟:" + minValue)
        resultCallback(nodeName, minValue)
        // The result callback has already fired, so this node's latency is reported before
        // invokePingZones is called.
        strategy.invokePingZones(pingZoneMap, round + 1, resultCallback, onFinished)
    }
}
