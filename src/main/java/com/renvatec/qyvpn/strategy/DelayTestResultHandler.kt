/*
 * Turns the final udping delay-test result into an eight-argument node callback whose second flag
 * is always true. A successful test with a chosen node is passed on using that node's own name,
 * public IP, udping port and protocol. On failure with random fallback enabled, a random node from
 * the list is reported as a success instead.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctNodeBean
import app.log.AccManager
import java.util.Random

/**
 * 延迟测速最终结果回调处理
 *
 * 判断 udping 测速是否成功，失败时可随机选择节点
 *
 * @param isEmptyRandom 是否在失败时随机选节点
 * @param callback 最终回调
 * @param nodes 节点列表（用于随机选择时取值）
 */
class DelayTestResultHandler(
    private val isEmptyRandom: Boolean?,
    private val callback: ((Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?) -> Unit)?,
    private val nodes: List<QyAcctNodeBean.Node>
) : (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit {

    override fun invoke(
        isSuccess: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        fragments: List<String>?
    ) {
        AccManager.getInstance().logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,isEmptyRandom:$isEmptyRandom,nodeName:$nodeName,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
        // Success ignores the reported nodeName, nodeIp, nodePort and speedVal, and sends -1F as
        // the speed.
        if (isSuccess && selectNode != null) {
            callback?.invoke(
                true, true, selectNode.node_name, selectNode.public_ip,
                selectNode.udping_port, selectNode.support_protocol, -1F, selectNode
            )
        } else {
            // Only a real failure can pick randomly; success with a null selectNode gets -1 and
            // goes to the pass-through below.
            val randIndex = if (!isSuccess && isEmptyRandom == true && nodes.isNotEmpty()) {
                Random().nextInt(nodes.size)
            } else {
                -1
            }
            val isRandSuccess = randIndex in nodes.indices && nodes[randIndex] != null
            if (isRandSuccess && callback != null) {
                val node = nodes[randIndex]
                callback.invoke(
                    true, true, node.node_name, node.public_ip,
                    node.udping_port, node.support_protocol, -1F, node
                )
            } else {
                // Pass-through keeps the original values, for example a failed test with random
                // fallback off or an empty list.
                callback?.invoke(
                    isSuccess, true, nodeName, nodeIp, nodePort,
                    nodeMode, speedVal, selectNode
                )
            }
        }
    }
}
