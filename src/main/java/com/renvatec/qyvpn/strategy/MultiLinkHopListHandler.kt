/*
 * Turns per-area multi-link hop results into the payload sent through strategy.reportMultiLinkHop.
 * With more than one area, each area's nodes are sorted by delay, and the area whose fastest node
 * has the lowest delay is chosen; with one area, that area is used directly. The chosen area's
 * nodes, capped at multiLinkNum, become the main array. Every other area with nodes becomes an
 * {area, multiLink} object in a second array. All sorting happens in place, so the caller's lists
 * end up reordered.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class MultiLinkHopListHandler(
    val strategy: QyAccLagoMobileStrategy,
    val paramObject: JSONObject,
    val hopCallback: MultiLinkHopStatusCallback,
    val multiLinkNum: Ref.IntRef
) : (ArrayList<MultiLinkHopResBean?>?) -> Unit {

    override fun invoke(allMultiLinkHopAreaList: ArrayList<MultiLinkHopResBean?>?) {
        handleMultiLinkHopList(allMultiLinkHopAreaList)
    }

    fun handleMultiLinkHopList(
        allMultiLinkHopAreaList: ArrayList<MultiLinkHopResBean?>?
    ) {
        // Null or empty input only logs and returns; reportMultiLinkHop is not called at all.
        if (allMultiLinkHopAreaList.isNullOrEmpty()) {
            AccManager.getInstance().logDebug("execBusinessOperation==>allMultiLinkHopAreaList is empty")
            return
        }
        // Defaults to the first area, which is the only choice when there is a single area; this
        // entry may itself be null.
        var minDelayInMultiLinkHop: MultiLinkHopResBean? = allMultiLinkHopAreaList[0]
        val hasMultiLink = allMultiLinkHopAreaList.size > 1
        if (hasMultiLink) {
            // An area replaces the current pick only if its fastest delay is strictly below the
            // running minimum, starting from 9999.0. Example: fastest delays A=40 and B=25 pick B.
            // Equal minimums keep the earlier area.
            var minDelayNodeVal = 9999.0
            for (item in allMultiLinkHopAreaList) {
                item?.let {
                    // Ascending sort puts each area's fastest node at index 0, which the check
                    // below relies on. compareValues ranks a null delay lowest, so a null-delay
                    // node can sit first and keep that area from being chosen.
                    it.nodes?.let { nodes -> if (nodes.size > 1) { nodes.sortWith(NodeDelayComparator()) } }
                }
                if (
                    item?.nodes != null &&
                    item.nodes?.isNotEmpty() == true &&
                    item.nodes!![0]?.delay != null &&
                    item.nodes!![0]!!.delay!! < minDelayNodeVal
                ) {
                    minDelayNodeVal = item.nodes!![0]!!.delay!!
                    minDelayInMultiLinkHop = item
                }
            }
        }
        var multiLinkHopObject: JSONArray? = null
        var hidePingArray: JSONArray? = null
        val minDelayBean = minDelayInMultiLinkHop
        if (minDelayBean != null) {
            // If the chosen area has null nodes, multiLinkHopObject stays null.
            multiLinkHopObject = minDelayBean.nodes?.let { nodes ->
                if (nodes.size > 1) {
                    nodes.sortWith(NodeDelayComparator2())
                }
                JSONArray().also { array ->
                    // 最多取multiLinkNum个节点
                    for (node in nodes) {
                        // Null nodes, and nodes that convert to null, are skipped without counting
                        // toward the cap. Because the cap is checked before put, at most
                        // multiLinkNum nodes are added, and a cap of zero or less yields an empty
                        // array.
                        val nodeJsonObject = node?.convertToLibNodeJsonObject() ?: continue
                        if (array.length() >= multiLinkNum.element) break
                        array.put(nodeJsonObject)
                    }
                }
            }
            if (hasMultiLink) {
                // Other areas are matched by area value, so any area that shares the chosen area's
                // value is also excluded.
                val otherAreaList = allMultiLinkHopAreaList.filter { it?.area != minDelayBean.area }
                for (currentMultiLinkHopBean in otherAreaList) {
                    // Areas without nodes are left out, so hidePingArray stays null when no other
                    // area has nodes.
                    if (currentMultiLinkHopBean?.nodes.isNullOrEmpty()) continue
                    val nodes = currentMultiLinkHopBean!!.nodes!!
                    if (nodes.size > 1) {
                        nodes.sortWith(NodeDelayComparator3())
                    }
                    val areaObject = JSONObject()
                    areaObject.put("area", currentMultiLinkHopBean.area)
                    val multiLinkArray = JSONArray()
                    currentMultiLinkHopBean.nodes?.let { areaNodes ->
                        for (node in areaNodes) {
                            val nodeJsonObject = node?.convertToLibNodeJsonObject() ?: continue
                            if (multiLinkArray.length() >= multiLinkNum.element) break
                            multiLinkArray.put(nodeJsonObject)
                        }
                    }
                    areaObject.put("multiLink", multiLinkArray)
                    // The array is created on the first qualifying area and reused for the rest.
                    val areaArray = hidePingArray ?: JSONArray()
                    areaArray.put(areaObject)
                    hidePingArray = areaArray
                }
            }
        }
        //上报所有区域测速结果
        strategy.reportMultiLinkHop(
            paramObject,
            null,
            null,
            multiLinkHopObject,
            hidePingArray
        )
    }
}
