/*
 * Reacts to state changes of the ICMP hop probe used for multi-link acceleration. On IcmpExecOk it
 * asks the strategy for hop areas and picks the area whose fastest node has the lowest delay. It
 * converts up to multiLinkNum nodes of that area into one array, and the nodes of each other area
 * into per-area entries, then passes both to sendLinkConfig. multiLinkNum and netSpeedMax are Ref
 * holders, so their values are read when the callback fires, not when it is built.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.IcmpLormeVo
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class MultiLinkHopCallbackImpl(
    private val multiLinkNum: Ref.IntRef,
    private val strategy: QyAccMobileStrategy,
    private val requestDataSize: Int,
    private val netSpeedMax: Ref.ObjectRef<Int>,
    private val params: JSONObject
) : QyAccelerator.MultiLinkHopCallback {

    override fun onMultiLinkHopCallback(multiLinkHopLoadStatus: IcmpLormeVo.LoadState,
                                        curStatusReturnStr: String?,
                                        lastIcmpExecOkMills: Long,
                                        isFromCheck: Boolean,
                                        isForegroundByCheck: Boolean) {
        AccManager.getInstance().logDebug("execBusinessOperation==>onMultiLinkHopCallback-->multiLinkNum:${multiLinkNum.element}-->multiLinkHopLoadStatus: $multiLinkHopLoadStatus-->lastIcmpExecOkMills: $lastIcmpExecOkMills-->isFromCheck: $isFromCheck-->curStatusReturnStr: $curStatusReturnStr")
        when (multiLinkHopLoadStatus) {
            // The start and ping states need no action; only completion or other states are
            // handled.
            IcmpLormeVo.LoadState.LoadStart, IcmpLormeVo.LoadState.IcmpPing -> {
            }

            IcmpLormeVo.LoadState.IcmpExecOk -> {
                IcmpLormeVo.resetIcmpPing(null)
                // The ICMP state is reset before the request, and the current netSpeedMax value is
                // passed along with the probe's status string.
                strategy.requestMultiLinkHops(requestDataSize, netSpeedMax.element, curStatusReturnStr) { allMultiLinkHopAreaList ->

                    if (allMultiLinkHopAreaList.isNullOrEmpty()) {
                        AccManager.getInstance().logDebug("execBusinessOperation==>allMultiLinkHopAreaList is empty")
                        // An empty or null result returns without calling sendLinkConfig, so no
                        // link config is sent for this run.
                        return@requestMultiLinkHops
                    }

                    // The first area is the default and is used as is when it is the only one.
                    var multiLinkHopRes: MultiLinkHopResBean? = allMultiLinkHopAreaList[0]

                    // With several areas, pick the one whose fastest node has the lowest delay
                    if (allMultiLinkHopAreaList.size > 1) {
                        // This sentinel means an area is chosen only if its best delay is below
                        // 9999. Example: best delays of 80 and 45 select the second area.
                        var minDelay = 9999.0
                        for (item in allMultiLinkHopAreaList) {
                            if (item?.nodes?.size ?: 0 > 1) {
                                // The nodes are sorted in place, which changes the caller's list.
                                // compareBy puts null delays first, so an area whose first node
                                // lacks a delay fails the check below.
                                item?.nodes?.sortWith(compareBy<MultiLinkHopResBean.Node?> { it?.delay })
                            }
                            if (!item?.nodes.isNullOrEmpty() && item!!.nodes!![0]?.delay != null && item.nodes!![0]!!.delay!! < minDelay) {
                                minDelay = item.nodes!![0]!!.delay!!
                                multiLinkHopRes = item
                            }
                        }
                    }

                    var optimalAcceAreaMultiNodes: JSONArray? = null
                    var multiNodes: JSONArray? = null

                    multiLinkHopRes?.let { item ->

                        if (item.nodes != null) {

                            if (item.nodes!!.size > 1) {
                                item.nodes!!.sortWith(compareBy<MultiLinkHopResBean.Node?> { it?.delay })
                            }

                            optimalAcceAreaMultiNodes = JSONArray()
                            for (optimalNode in item.nodes!!) {
                                if (optimalNode == null) {
                                    continue
                                }
                                // Nodes that fail conversion are skipped and do not count toward
                                // the multiLinkNum limit.
                                val libNode = optimalNode.convertToLibNodeJsonObject()
                                    ?: continue
                                // A limit of 3 keeps the three lowest-delay convertible nodes, and
                                // a limit of 0 leaves the array empty.
                                if (optimalAcceAreaMultiNodes!!.length() < multiLinkNum.element) {
                                    optimalAcceAreaMultiNodes!!.put(libNode)
                                } else {
                                    break
                                }
                            }
                        }

                        if (allMultiLinkHopAreaList.size > 1) {
                            // The filter compares by area value, so other entries that share the
                            // chosen area are also excluded.
                            val multiLinkAreaList = allMultiLinkHopAreaList.filter { it?.area != item.area }
                            multiLinkAreaList.forEach { multiLinkArea ->
                                if (!multiLinkArea?.nodes.isNullOrEmpty()) {

                                    if (multiLinkArea!!.nodes!!.size > 1) {
                                        multiLinkArea.nodes!!.sortWith(compareBy<MultiLinkHopResBean.Node?> { it?.delay })
                                    }

                                    val tempLinks = JSONObject()
                                    tempLinks.put("area", multiLinkArea.area)

                                    val tempMultiNodes = JSONArray()
                                    for (multiNode in multiLinkArea.nodes!!) {
                                        if (multiNode == null) {
                                            continue
                                        }
                                        val libNode =
                                            multiNode.convertToLibNodeJsonObject()
                                                ?: continue
                                        if (tempMultiNodes.length() < multiLinkNum.element) {
                                            tempMultiNodes.put(libNode)
                                        } else {
                                            break
                                        }
                                    }
                                    // An area is added even when none of its nodes converted,
                                    // giving it an empty multiLink array.
                                    tempLinks.put("multiLink", tempMultiNodes)
                                    // multiNodes stays null when there is only one area or no
                                    // other area has nodes.
                                    if (multiNodes == null) {
                                        multiNodes = JSONArray()
                                    }
                                    multiNodes!!.put(tempLinks)
                                }
                            }
                        }
                    }

                    // Either array may be null here, for example when the chosen area has no node
                    // list.
                    strategy.sendLinkConfig(
                        params,
                        optimalAcceAreaMultiNodes = optimalAcceAreaMultiNodes,
                        multiNodes = multiNodes
                    )
                }
            }

            else -> {
                // A failure during a check is reported and returns before the ICMP state is reset.
                if (isFromCheck) {
                    IcmpLormeVo.reportFailure("getTestZoneNodes", null)
                    return
                }
                IcmpLormeVo.resetIcmpPing(null)
            }
        }
    }
}
