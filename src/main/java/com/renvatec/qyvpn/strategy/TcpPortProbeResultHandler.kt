/*
 * Receives the TCP port probe result for the node at index in nodes. It stores the success flag
 * and the per-port average delays on the strategy, then starts hop detection for that node. The
 * continuation it passes is a TcpPortProbeNextStep, which re-enters node detection at index + 1.
 * This is how probing, hop detection and advancing repeat node by node.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3
import app.log.AccManager
import org.json.JSONObject

/**
 * 处理TCP端口检测结果
 * 拿到可以使用的tcp端口的平均延迟 tcpPortDelays
 */
class TcpPortProbeResultHandler(
    private val index: Int,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val strategy: QyAccLagoMobileStrategy,
    private val node: AccLagoFastNodeBean.Node,
    private val resultCallback: (multiLinkNode: AccLagoFastNodeBean.Node?, hop: JSONObject?, index: Int?, path: String?) -> Unit,
    private val onFinished: Function0<Unit>
) : Function3<Boolean, String?, Map<Int, Float>?, Unit> {
    /**
     * Adapts the positional Function3 arguments to the named handler.
     */
    override fun invoke(p1: Boolean, p2: String?, p3: Map<Int, Float>?) {
        onTcpPortDetectResult(p1, p2, p3)
    }

    /**
     * @param isTcpPortDetectOk 是否探测ok
     * @param nodePathIp 节点路径ip
     * @param pathCanUseTcpPortMap 可以使用的tcp端口的平均延迟
     */
    fun onTcpPortDetectResult(
        isTcpPortDetectOk: Boolean,
        nodePathIp: String?,
        pathCanUseTcpPortMap: Map<Int, Float>?
    ) {
        // The position is logged one-based, so index 0 of 5 nodes shows as (1/5).
        AccManager.getInstance().logDebug("===(${index.plus(1)}/${nodes.size})==tcp端口探测结果==>isTcpPortDetectOk:$isTcpPortDetectOk,nodePathIp:$nodePathIp,pathCanUseTcpPortMap:$pathCanUseTcpPortMap")

        // These strategy fields are overwritten for each node, so they hold only the most recent
        // probe's values.
        strategy.isTcpDetectOk = isTcpPortDetectOk
        strategy.tcpPortDelays = pathCanUseTcpPortMap

        strategy.invokeDetectMultiLinkHop(
            node,
            resultCallback,
            TcpPortProbeNextStep(index, strategy, nodes, resultCallback, onFinished)
        )
    }
}
