/*
 * Moves the node scan forward after one node's hop detection step. It logs the finished index and
 * asks the strategy to detect multi-link nodes from index + 1, passing along the same node list,
 * result callback and finish callback.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import kotlin.jvm.functions.Function0
import app.log.AccManager
import org.json.JSONObject

//递增index，继续探测下一个节点
class TcpPortProbeNextStep(
    private val index: Int,
    private val strategy: QyAccLagoMobileStrategy,
    private val nodes: List<AccLagoFastNodeBean.Node>,
    private val resultCallback: (multiLinkNode: AccLagoFastNodeBean.Node?, hop: JSONObject?, index: Int?, path: String?) -> Unit,
    private val onFinished: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        AccManager.getInstance().logDebug("=====tcp端口探测结果==>Ok:$index")
        strategy.invokeDetectMultiLinkNodes(nodes, index + 1, resultCallback, onFinished)
    }
}
