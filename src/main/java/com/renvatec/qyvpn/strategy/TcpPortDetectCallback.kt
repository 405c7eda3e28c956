/*
 * Continuation that receives the TCP port probe result for the node at index. It logs the
 * progress, stores the success flag and the per-port map on the strategy, then starts acceleration
 * for this node. When that acceleration completes, it calls pingZoneNodes from index + 1 with the
 * same callbacks, so the nodes are handled one after another, with onDone passed along.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

internal class TcpPortDetectCallback(
    private val index: Int,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val strategy: QyAccMobileStrategy,
    private val node: AccLagoFastNodeBean.Node,
    private val nodeCallback: (
        AccLagoFastNodeBean.Node,
        JSONObject,
        Int, String
    )
    -> Unit,
    private val onDone: () -> Unit
) : (Boolean, String?, MutableMap<Int, Float>?) -> Unit {

    override fun invoke(
        isTcpPortDetectOk: Boolean,
        nodePathIp: String?,
        pathCanUseTcpPortMap: MutableMap<Int, Float>?
    ) {
        // The index is zero-based and is shown one-based, so index 0 of 5 nodes logs "(1/5)".
        AccManager.getInstance().logDebug("===(" + (index + 1) + "/" + nodes.size + ")==" +
                "tcp端口探测结果==>" +
                "isTcpPortDetectOk:" + isTcpPortDetectOk + "," +
                "nodePathIp:" + nodePathIp + "," +
                "pathCanUseTcpPortMap:" + pathCanUseTcpPortMap
        )
        // Both values are stored before startNodeAcc is called, and a null map is passed through
        // unchanged.
        strategy.setMultiLinkEnabled(isTcpPortDetectOk)
        strategy.setNodeJitterMap(pathCanUseTcpPortMap)
        strategy.startNodeAcc(
            node,
            nodeCallback
        ) {
            AccManager.getInstance().logDebug("=====tcp端口探测结果==>Ok:$index")
            strategy.pingZoneNodes(
                nodes,
                index + 1,
                nodeCallback,
                onDone
            )
        }
    }
}
