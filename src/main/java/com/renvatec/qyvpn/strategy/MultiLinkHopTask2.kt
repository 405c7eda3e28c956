/*
 * Runs one step of a link-by-link hop pass. If this link has any hop nodes, it applies the hop
 * action to the link name, its hop nodes and its nodes. Either way, it then hands the same
 * fast-node list, callbacks and index i + 1 back to the strategy.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray

internal class MultiLinkHopTask2(
    private val hopNodes: JSONArray,
    private val hopAction: (String, JSONArray, ArrayList<QyAcctNodeBean.Node>) -> Unit,
    private val linkName: String,
    private val nodes: ArrayList<QyAcctNodeBean.Node>,
    private val strategy: QyAccLagoMobileStrategy,
    private val fastNodes: MutableList<AccLagoFastNodeBean>,
    private val i: Int,
    private val onFinished: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        if (hopNodes.length() > 0) {
            hopAction(linkName, hopNodes, nodes)
        } else {
            AccManager.getInstance().logDebug("=====handle====multiLinkHop==other====skip=>$linkName")
        }
        // This runs in both branches, so a link with no hop nodes is only logged and still moves
        // the chain to the next index.
        strategy.invokeCollectZoneNodes(fastNodes, i + 1, hopAction, onFinished)
    }
}
