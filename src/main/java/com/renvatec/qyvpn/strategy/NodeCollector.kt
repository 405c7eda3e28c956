/*
 * Four-argument callback that collects results. Each call with non-null QoS JSON appends it to
 * resultArray and, if a node is given, adds the converted node to nodeList.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function4
import org.json.JSONArray
import org.json.JSONObject

class NodeCollector(private val resultArray: JSONArray, private val nodeList: ArrayList<QyAcctNodeBean.Node>) :
    Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit> {

    /**
     * index and type are ignored, and a call with null qosJson adds nothing.
     */
    override fun invoke(nodeBean: AccLagoFastNodeBean.Node?, qosJson: JSONObject?, index: Int?, type: String?) {
        qosJson?.let { json ->
            resultArray.put(json)
            nodeBean?.let { nodeList.add(it.convertNodeBeanToQyAcctNodeBean()) }
        }
    }
}
