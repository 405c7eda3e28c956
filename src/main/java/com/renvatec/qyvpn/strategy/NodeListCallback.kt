/*
 * Handles the node-list response for one area and reports the outcome through a four-slot
 * callback: selected node, backup node, error code and message. It parses the nodes and pings
 * them. A successful ping passes on the selected node and a backup taken from the list. If the
 * ping fails, it picks a random node only when emptyRandom is true, and otherwise it reports code
 * 253. An empty list reports 251 and a failed request reports 252.
 */
package com.renvatec.qyvpn.strategy

import accel.Log
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Random
import res.ResourceIds
import unnamed.JsonUtils

class NodeListCallback(
    private val belongAreaName: String?,
    private val callback: (QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, Int?, String?) -> Unit,
    private val emptyRandom: Boolean?,
) :
    QyReqRequesterAllCallback {
    override fun onSuccess(response: String?, parser: Any?, request: Any?) {
        /**
         * 节点列表
         */
        val nodeListRespJsonObj = JsonUtils.fromJson(response, AccLagoFastNodeBean::class.java)
        val resultNodeLList = nodeListRespJsonObj?.nodes
        // A null parse result or an empty node list ends here with code 251 and no node. Every
        // success path instead leaves the code and message slots null.
        if (nodeListRespJsonObj == null || resultNodeLList.isNullOrEmpty()) {
            callback(
                null, null, 251, QyAccelerator.instanceOrNull?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_null)
            )
            return
        }

        NodeSpeedTester.getInstance().startPing(nodeListRespJsonObj.convertNodesToQyAcctNodeList(),
            belongAreaName = if (belongAreaName.isNullOrBlank()) {
                null
            } else {
                belongAreaName
            },
            callback = { isSuccess, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode, selectNodes ->
                Log.holder.instance.logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:${emptyRandom},nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
                if (isSuccess && selectNode != null) {
                    /**
                     * 最佳节点成功回调
                     */
                    val findResult = resultNodeLList.find {
                        (it?.publicip != selectNode.public_ip) && (it?.accMode == selectNode.retryMode)
                    }
                    // The area tag takes the constructor value as it is, so a blank name is still
                    // set here even though the pinger received null.
                    selectNode.belongAreaName = belongAreaName
                    // The backup is the first listed node whose public IP differs from the
                    // selected node's and whose mode matches its retryMode. It is converted before
                    // it is passed on, or it is null when no such node exists.
                    callback(
                        selectNode, findResult?.convertNodeBeanToQyAcctNodeBean(), null, null
                    )
                    return@startPing
                } else {
                    /**
                     * 热点地区测速失败不允许随机加速,需要手动切换或者其他地区切换
                     */
                    val randomNodeIndex = if (!isSuccess && emptyRandom == true) {
                        // nextInt(size) returns a value from 0 to size-1, for example 0 to 4 for
                        // five nodes, and the list is known to be non-empty here. A successful
                        // ping with no selected node, or an emptyRandom that is false or null,
                        // gives -1 instead. That value fails the range check and falls through to
                        // code 253.
                        Random().nextInt(resultNodeLList.size)
                    } else -1
                    // The random index picks the node from the list that is passed on.
                    if (randomNodeIndex in 0 until resultNodeLList.size && resultNodeLList[randomNodeIndex] != null) {
                        val randomNode = resultNodeLList[randomNodeIndex]?.convertNodeBeanToQyAcctNodeBean()
                        // If the list entry or its conversion is null, no node is reported from
                        // this branch and code 253 follows.
                        if (randomNode != null) {
                            // The backup is chosen by the same rule as on the success path, but
                            // relative to the random node.
                            val findResult = resultNodeLList.find {
                                (it?.publicip != randomNode.public_ip) && (it?.accMode == randomNode.retryMode)
                            }
                            randomNode.belongAreaName = belongAreaName
                            callback(
                                randomNode, findResult?.convertNodeBeanToQyAcctNodeBean(), null, null
                            )
                            return@startPing
                        }
                    }
                }
                callback(
                    null, null, 253, QyAccelerator.instanceOrNull?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail)
                )
                return@startPing
            },
            pingType = NodeSpeedTester.PingType.UdpNeedAddNodeDelay)
    }

    override fun onFailure(msg: String?, code: Int, request: Any?): Boolean {
        Log.holder.instance.logDebug("=====load====node==err=>($code)$msg")
        callback(
            null, null, 252, QyAccelerator.instanceOrNull?.qyApplication?.getString(ResourceIds.Strings.msg_game_node_fail)
        )
        // By this point the failure has already been reported through the callback as code 252.
        return false
    }
}
