/*
 * Chooses one node from ping-test results and hands it to the strategy, or raises failure event
 * 253 when no node can be chosen. The caller supplies maps that group node keys by loss and by
 * average delay, give each key's delay, and resolve a key to its node object. Selection takes the
 * lowest-loss group, narrows it by lowest delay, and breaks any remaining tie at random.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import res.ResourceIds
import java.util.Random

/**
 * Node selection after ping test
 */
class NodeSelectionHandler(
    private val strategy: QyAccSixFastStrategy,
    private val info: QyAcctGameInfo,
    private val bean: AccForeignNodeBean
) : (
    java.util.HashMap<Float, MutableList<String>>,
    java.util.HashMap<Float, MutableList<String>>,
    java.util.HashMap<String, Float>,
    java.util.HashMap<String, Float>,
    java.util.HashMap<String, QyAcctNodeBean.Node>
) -> Unit {

    override fun invoke(
        lostRateMap: java.util.HashMap<Float, MutableList<String>>,
        delayAvgMap: java.util.HashMap<Float, MutableList<String>>,
        nodeLostRateMap: java.util.HashMap<String, Float>,
        nodeDelayMap: java.util.HashMap<String, Float>,
        nodeSpeedObjMap: java.util.HashMap<String, QyAcctNodeBean.Node>
    ) {
        val selectedNode = selectNodeByLowestLossThenLowestLatency(
            lostRateMap,
            delayAvgMap,
            nodeLostRateMap,
            nodeDelayMap,
            nodeSpeedObjMap
        )
        AccManager.getInstance().logDebug("====应用node选择结果==>selectNode:${selectedNode}")
        if (selectedNode != null) {
            // Unlike the final speed-test callback, no speed value is passed when applying the
            // node here.
            strategy.callApplySelectedNode(info, selectedNode!!, bean)
        } else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail),
                strategy.constantBean.gameId,
                strategy.constantBean.zoneId
            )
        }
    }

    private fun selectNodeByLowestLossThenLowestLatency(
        lostRateMap: java.util.HashMap<Float, MutableList<String>>,
        delayAvgMap: java.util.HashMap<Float, MutableList<String>>,
        nodeLostRateMap: java.util.HashMap<String, Float>,
        nodeDelayMap: java.util.HashMap<String, Float>,
        nodeSpeedObjMap: java.util.HashMap<String, QyAcctNodeBean.Node>
    ): QyAcctNodeBean.Node? {
        AccManager.getInstance().logDebug("==node延迟测速待选结果==>lostRateMap:${lostRateMap.size}，delayAvgMap:${delayAvgMap.size}，nodeDelayMap:${nodeDelayMap.size}，nodeSpeedObjMap:${nodeSpeedObjMap.size}")
        // An empty loss map, delay map or node map yields null, which the caller turns into the
        // failure event.
        return if (!lostRateMap.isNullOrEmpty() && !nodeDelayMap.isNullOrEmpty() && !nodeSpeedObjMap.isNullOrEmpty()) {
            // The keys are sorted first, since a HashMap does not order Float keys, so the group
            // with the lowest loss is read.
            val lowerTotalLossList = lostRateMap[lostRateMap.keys.sorted()[0]]
            if (lowerTotalLossList.isNullOrEmpty()) {
                null
            } else if (lowerTotalLossList.size <= 1) {
                // Exactly one key has the lowest loss, so its node is returned directly; the
                // result is null if that key has no node object.
                nodeSpeedObjMap[lowerTotalLossList[0]]
            } else {
                // 9999 is the starting bound: keys without a delay entry, or with a delay not
                // below it, never lower it. For example, delays a=30 and b=20 leave lowestLatency
                // at 20.
                var lowestLatency = 9999.0f
                for (ip in lowerTotalLossList) {
                    val latency = nodeDelayMap[ip]
                    if (latency != null && latency < lowestLatency) {
                        lowestLatency = latency
                    }
                }
                // Candidates are the keys stored in delayAvgMap under exactly this Float value; if
                // there is no such entry, the result is null.
                val sameLatencyIpList = delayAvgMap[lowestLatency]
                if (sameLatencyIpList.isNullOrEmpty()) {
                    null
                } else if (sameLatencyIpList.size > 1) {
                    val rd = Random()
                    // nextInt picks uniformly from 0 until size, so each tied key has an equal
                    // chance on every call.
                    val randomPos = rd.nextInt(sameLatencyIpList.size)
                    val randomIp = sameLatencyIpList[if (randomPos in 0 until sameLatencyIpList.size) randomPos else 0]
                    nodeSpeedObjMap[randomIp]
                } else {
                    nodeSpeedObjMap[sameLatencyIpList[0]]
                }
            }
        } else {
            null
        }
    }
}
