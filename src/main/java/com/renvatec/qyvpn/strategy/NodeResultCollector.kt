/*
 * Accumulates per-node test results into holders shared with the caller. A successful result
 * appends its JSON to array and a converted node to nodes. A failure overwrites errorCode and
 * extends errorMessage. The Ref holders let the caller read the combined outcome after all
 * invocations.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class NodeResultCollector(
    val array: JSONArray,
    val nodes: ArrayList<QyAcctNodeBean.Node>,
    val errorCode: Ref.ObjectRef<Int>,
    val errorMessage: Ref.ObjectRef<String>
) : (AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?) -> Unit {

    override fun invoke(
        node: AccLagoFastNodeBean.Node?,
        jsonObj: JSONObject?,
        code: Int?,
        msg: String?
    ) {
        collectNodeResult(node, jsonObj, code, msg)
    }

    fun collectNodeResult(
        node: AccLagoFastNodeBean.Node?,
        jsonObj: JSONObject?,
        code: Int?,
        msg: String?
    ) {
        if (jsonObj != null) {
            array.put(jsonObj)
            // A non-null JSON with a null node still goes into array, so array and nodes can
            // differ in length.
            node?.let { nodes.add(it.convertNodeBeanToQyAcctNodeBean()) }
        } else {
            // Only the most recent failure's code is kept.
            errorCode.element = code
            // Example: messages "a" then "b" give "a,b". A null msg is appended as the text
            // "null".
            val separator = if (errorMessage.element.isNullOrBlank()) "" else ","
            errorMessage.element = "${errorMessage.element ?: ""}$separator$msg"
        }
    }
}
