/*
 * Moves a sequential walk over zone nodes forward after each node's UDP port probe. It stores the
 * probe outcome on the strategy and starts acceleration for the current node. When that finishes,
 * it calls pingZoneNodes with index + 1, passing the same nodes, listener and runnable along.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

class UdpPortProbeResult(
    private val index: Int,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val strategy: QyAccMobileStrategy,
    private val node: AccLagoFastNodeBean.Node,
    private val listener: (AccLagoFastNodeBean.Node, JSONObject, Int, String?) -> Unit,
    private val runnable: () -> Unit
) : ((Boolean, String?, Map<Int, Float>?) -> Unit) {

    override fun invoke(
        isUdpPortDetectOk: Boolean,
        nodePathIp: String?,
        pathCanUseUdpPortMap: Map<Int, Float>?
    ) {
        onPortProbeResult(isUdpPortDetectOk, nodePathIp, pathCanUseUdpPortMap)
    }

    fun onPortProbeResult(
        isUdpPortDetectOk: Boolean,
        nodePathIp: String?,
        pathCanUseUdpPortMap: Map<Int, Float>?
    ) {
        AccManager.getInstance().logDebug("===(${index + 1}/${nodes.size})==udp端口探测结果==>isUdpPortDetectOk:$isUdpPortDetectOk,nodePathIp:$nodePathIp,pathCanUseUdpPortMap:$pathCanUseUdpPortMap")
        // NTP sync is enabled only when the probe succeeded, and the port map is stored as given,
        // even when it is null.
        strategy.setNtpSyncEnabled(isUdpPortDetectOk)
        strategy.setNodeDelayMap(pathCanUseUdpPortMap)
        strategy.startNodeAcc(node, listener) {
            AccManager.getInstance().logDebug("=====udp端口探测结果==>Ok:$index")
            // The next node is probed only after startNodeAcc calls back, so the nodes are handled
            // one at a time, in order.
            strategy.pingZoneNodes(nodes, index + 1, listener, runnable)
        }
    }

}
