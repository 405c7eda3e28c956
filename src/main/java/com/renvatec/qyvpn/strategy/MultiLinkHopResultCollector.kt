/*
 * Collects multi-link hop detection results into two shared containers owned by the caller. Each
 * call with a non-null hop appends it to the JSON array. When a node is also given, it adds that
 * node, converted to QyAcctNodeBean.Node, to the list. Calls with a null hop change nothing, and
 * index and path are never used.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function4
import org.json.JSONArray
import org.json.JSONObject

/**
 * 收集多线跳探测结果
 */
class MultiLinkHopResultCollector(
    private val multiLinkJsonArray: JSONArray,
    private val nodes: ArrayList<QyAcctNodeBean.Node>
) : Function4<AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?, Unit> {
    override fun invoke(
        multiLinkNode: AccLagoFastNodeBean.Node?,
        hop: JSONObject?,
        index: Int?,
        path: String?
    ) {
        //根据跳节点生成对应的探测节点列表
        if (hop != null) {
            multiLinkJsonArray.put(hop)
            multiLinkNode?.let {
                nodes.add(multiLinkNode.convertNodeBeanToQyAcctNodeBean())
            }
        }
    }
}
