/*
 * Receives the final node latency result and picks the next step. On success with a selected node,
 * it reports that node to the listener and asks the strategy for CN2 nodes, which leads into the
 * CN2 tests. Otherwise it emits a failure event.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function8
import org.json.JSONObject
import res.ResourceIds

internal class NodeLatencyResultCallback(
    private val strategy: QyAccLagoConsoleStrategy,
    private val info: QyAcctGameInfo,
    private val jsonObject: JSONObject,
    private val tag: String
) : Function8<Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?, Unit> {
    override fun invoke(
        isSuccess: Boolean, ip: String?, nodeIp: String?, nodePort: Int?,
        nodeMode: String?, speedVal: Float?, selectNode: QyAcctNodeBean.Node?, list: List<String>?
    ) {
        AccManager.getInstance().logDebug("=======node\u5ef6\u8fdf\u6d4b\u901f\u6700\u7ec8\u7ed3\u679c=====>isSuccess:$isSuccess,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,selectNode:$selectNode")
        // The IP list is reported before the branch, so listeners get it even when the test
        // failed.
        strategy.speedTestListener?.onNodeIpList(list)
        // A success flag with a null selectNode is treated as a failure.
        if (isSuccess && selectNode != null) {
            strategy.speedTestListener?.onNodeSelected(
                selectNode.public_ip, selectNode.udping_port, selectNode.node_name, speedVal
            )
            strategy.callRequestCn2Nodes(info, jsonObject, selectNode, tag, null)
        } else {
            val qyAccelerator = QyAccelerator.getInstanceOrNull()
            // With no accelerator instance the failure is not reported; otherwise event 253 is
            // sent, and its message is null if qyApplication is null.
            if (qyAccelerator != null) {
                val qyApplication = QyAccelerator.getInstanceOrNull()?.qyApplication
                qyAccelerator.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag", 253, qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail),
                    strategy.constantBean.accGameId(), strategy.constantBean.accServerId()
                )
            }
        }
    }
}
