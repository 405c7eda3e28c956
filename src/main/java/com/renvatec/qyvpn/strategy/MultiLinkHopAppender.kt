/*
 * Gathers each hop probe's outcome into caller-owned shared state. A result JSON goes into the
 * array, and its node, if present, goes into the hop list in converted form. A failure overwrites
 * the stored error code and appends the message to the earlier ones.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class MultiLinkHopAppender(
        private val resultJsonArray: JSONArray,
        private val hopNodeList: ArrayList<QyAcctNodeBean.Node>,
        private val errorCodeRef: Ref.ObjectRef<Int?>,
        private val errorMessageRef: Ref.ObjectRef<String?>
) : (AccLagoFastNodeBean.Node?, JSONObject?, Int?, String?) -> Unit {
    override fun invoke(
            node: AccLagoFastNodeBean.Node?,
            resultJson: JSONObject?,
            errorCode: Int?,
            errorMessage: String?
    ) {
        if (resultJson != null) {
            resultJsonArray.put(resultJson)
            node?.let { hopNodeList.add(it.convertNodeBeanToQyAcctNodeBean()) }
        } else {
            errorCodeRef.element = errorCode
            // Messages are joined with commas: a prior "timeout" plus "refused" gives
            // "timeout,refused". A null or blank prior message adds no leading comma.
            errorMessageRef.element =
                    "${errorMessageRef.element?.takeIf { it.isNotBlank() }?.let { "$it," } ?: ""}$errorMessage"
        }
    }
}
