/*
 * Continuation that runs after one node's hop detection finishes. It logs the finished index and
 * restarts node detection at the next index, so the nodes are walked one at a time.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import org.json.JSONObject

/**
 * 辅助类：单个节点探测完成后继续下一个节点
 */
class UdpPortProbeNext(
    private val portIndex: Int,
    private val strategy: QyAccLagoMobileStrategy,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val resultCallback: (AccLagoFastNodeBean.Node, JSONObject, Int, String?) -> Unit,
    private val doneCallback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // 记录成功
        AccManager.getInstance().logDebug("=====udp端口探测结果==>Ok:$portIndex")
        // 继续下一个
        strategy.invokeDetectMultiLinkNodes(nodes, portIndex + 1, resultCallback, doneCallback)
    }
}
