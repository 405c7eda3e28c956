/*
 * Records each area's multi-link hop result into two shared containers: every call appends an
 * area/multiLink entry to the JSON array and stores the area's hop nodes in the map.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class MultiLinkHopCollector(
    private val multiLinkJsonArray: JSONArray,
    private val areaNodeMap: HashMap<String, ArrayList<QyAcctNodeBean.Node>>
) :
    (String, JSONArray, ArrayList<QyAcctNodeBean.Node>) -> Unit {
    override fun invoke(area: String, jsonArray: JSONArray, targetAreaHopNodes: ArrayList<QyAcctNodeBean.Node>) {
        recordMultiLinkHop(area, jsonArray, targetAreaHopNodes)
    }

    fun recordMultiLinkHop(
        areaName: String,
        multiLinkNodesJsonAry: JSONArray,
        reportMultiLinkHopNodes: ArrayList<QyAcctNodeBean.Node>,
    ) {
        multiLinkJsonArray.put(JSONObject().apply {
            put("area", areaName)
            put("multiLink", multiLinkNodesJsonAry)
        })
        // A repeated area name replaces the earlier node list in the map, while the JSON array
        // keeps both entries.
        areaNodeMap[areaName] = reportMultiLinkHopNodes
    }

}
