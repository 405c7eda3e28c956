/*
 * Adapts a speed-test completion into the node selection callback, always flagging it as a speed
 * test. A success with a node forwards that node's own name, public IP, ping port and protocol. A
 * failure can fall back to a random node from the list when isEmptyRandom is true. Every other
 * case passes the received values through.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import app.log.AccManager
import java.util.Random

class SpeedTestResultCallback(
    private val isEmptyRandom: Boolean?,
    private val callback: ((
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?
    ) -> Unit)?,
    private val nodes: List<QyAcctNodeBean.Node>,
) : ((
    isSuccess: Boolean,
    nodeName: String?,
    nodeIp: String?,
    nodePort: Int?,
    nodeMode: String?,
    speedVal: Float?,
    selectNode: QyAcctNodeBean.Node?,
    cacheUrls: List<String>?
) -> Unit) {
    override fun invoke(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        cacheUrls: List<String>?
    ) {
        onSpeedTestFinished(
            isSuccess,
            nodeName,
            nodeIp,
            nodePort,
            nodeMode,
            speedVal,
            selectNode,
            cacheUrls
        )
    }

    /**
     * 测速最终结果回调（成功和失败都会回调）
     */
    private fun onSpeedTestFinished(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        cacheUrls: List<String>?
    ) {

        AccManager.getInstance().logDebug("===pureAcc====node延迟测速最终结果=====>isSuccess:${isSuccess},isEmptyRandom:${isEmptyRandom.toString()},nodeName:${nodeName},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${speedVal},selectNode:${selectNode}")
        if (isSuccess && selectNode != null) {
            // Values come from selectNode's fields, not from the reported nodeName or nodeIp, and
            // the speed is fixed at -1.
            callback?.invoke(true, true, selectNode.node_name, selectNode.public_ip,selectNode.udping_port,selectNode.support_protocol, -1f, selectNode)
        } else {
            // 没有测速结果，是否随机，若有随机，返回一个随机进行加速
            val randomPosition = if (!isSuccess && isEmptyRandom == true && nodes.isNotEmpty()) {
                // nextInt(size) returns 0 to size-1, so 3 nodes give 0, 1 or 2. The isNotEmpty
                // guard keeps nextInt from getting 0, which would throw.
                val position = Random().nextInt(nodes.size)
                position
            }  else -1

            // -1 fails this range check and falls through to the pass-through branch.
            if (randomPosition in 0 until nodes.size && nodes[randomPosition] != null) {
                // The random node is reported as a success even though its test failed.
                callback?.invoke(
                    true, true,
                    nodes[randomPosition].node_name,
                    nodes[randomPosition].public_ip,
                    nodes[randomPosition].udping_port,
                    nodes[randomPosition].support_protocol, -1f,
                    nodes[randomPosition]
                )
            } else {
                // This is also reached when isSuccess is true but selectNode is null.
                // NodeSelectCallback then still judges success by whether nodeIp is non-blank.
                callback?.invoke(isSuccess, true, nodeName, nodeIp, nodePort, nodeMode, speedVal, selectNode)
            }
        }
    }
}
