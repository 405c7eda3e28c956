/*
 * One step in a chain over fast nodes, indexed by hopIndex. When invoked, it runs the hop handler
 * with its label, array and node list, but only if the array has entries; otherwise it logs a
 * skip. In either case it then asks the strategy to keep probing from hopIndex + 1, passing on the
 * same hop and onDone.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray

class MultiLinkHopStep(
    private val array: JSONArray,
    private val hop: (
        String,
        JSONArray,
        ArrayList<QyAcctNodeBean.Node>
    ) -> Unit,
    private val label: String,
    private val nodes: ArrayList<QyAcctNodeBean.Node>,
    private val strategy: QyAccMobileStrategy,
    private val fastNodes: List<AccLagoFastNodeBean>,
    private val hopIndex: Int,
    private val onDone: () -> Unit,
) : () -> Unit {

    override fun invoke() = runHopAndNext()

    private fun runHopAndNext() {
        if (array.length() > 0) {
            hop(label, array, nodes)
        } else {
            AccManager.getInstance().logDebug("=====handle====multiLinkHop==other====skip=>$label")
        }
        strategy.probeZoneNodesFrom(
            fastNodes,
            hopIndex + 1,
            hop,
            onDone
        )
    }
}
