/*
 * Receives the UDP port probe result for the node at portIndex and stores the success flag and
 * per-port delay map on the strategy. It then starts hop detection for the same node, with a
 * UdpPortProbeNext continuation that advances to the following node.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

/**
 * 辅助类：处理端口探测结果的函数类
 */
class UdpPortProbeResultHandler(
    private val portIndex: Int,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val strategy: QyAccLagoMobileStrategy,
    private val node: AccLagoFastNodeBean.Node,
    private val resultCallback: (AccLagoFastNodeBean.Node, JSONObject, Int, String?) -> Unit,
    private val doneCallback: () -> Unit
) : (Boolean, String?, Map<Int, Float>?) -> Unit {
    override fun invoke(isUdpPortDetectOk: Boolean, nodePathIp: String?, pathCanUseUdpPortMap: Map<Int, Float>?) {
        // The log shows a 1-based position; for example, portIndex 0 of 3 nodes prints (1/3).
        AccManager.getInstance().logDebug("===(${portIndex + 1}/${nodes.size})==udp端口探测结果==>isUdpPortDetectOk:$isUdpPortDetectOk,nodePathIp:$nodePathIp,pathCanUseUdpPortMap:$pathCanUseUdpPortMap")
        strategy.setUdpDetectOk(isUdpPortDetectOk)
        // Both values are stored before hop detection starts; a null map is passed on unchanged.
        strategy.setUdpPortDelays(pathCanUseUdpPortMap)
        // 继续探测，完成后处理下一个节点
        strategy.invokeDetectMultiLinkHop(node, resultCallback, UdpPortProbeNext(portIndex, strategy, nodes, resultCallback, doneCallback))
    }
}
