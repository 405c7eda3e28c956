/*
 * Turns the result of a node speed test into the next step of acceleration. The class is passed
 * around as an eight-argument function, and invoke only hands its arguments to onNodeSpeedResult.
 * That method logs the outcome and sends the raw test lines to the strategy's speed-test listener.
 * It then either starts game acceleration on the chosen node or reports a failure event. The
 * strategy, game info and tag are fixed at construction and passed on unchanged.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import res.ResourceIds

class NodeSpeedTestCallback(
    private val strategy: QyAccOnlineTreasureStrategy,
    private val info: QyAcctGameInfo,
    private val tag: String,
) : Function8<Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?, Unit> {

    override fun invoke(
        isSuccess: Boolean,
        nodeName: String?,
        publicIp: String?,
        uDpPingPort: Int?,
        nodeMode: String?,
        speed: Float?,
        node: QyAcctNodeBean.Node?,
        speedTestResult: List<String>?,
    ) {
        onNodeSpeedResult(isSuccess, nodeName, publicIp, uDpPingPort, nodeMode, speed, node, speedTestResult)
    }

    fun onNodeSpeedResult(
        isSuccess: Boolean,
        nodeName: String?,
        publicIp: String?,
        uDpPingPort: Int?,
        nodeMode: String?,
        speed: Float?,
        node: QyAcctNodeBean.Node?,
        speedTestResult: List<String>?,
    ) {
        AccManager.getInstance().logDebug("=======node延迟测速最终结果=====>isSuccess:$isSuccess,nodeIp:$publicIp,nodePort:$uDpPingPort,nodeMode:$nodeMode,speedVal:$speed,selectNode:$node")
        // Sent before the success check, so the listener gets the result lines (possibly null) on
        // failure too.
        strategy.speedTestListener?.onSpeedTestResults(speedTestResult)
        // Both must hold, so isSuccess true with a null node still takes the failure branch.
        if (isSuccess && node != null) {
            // Address, port and name come from the node object rather than the publicIp and
            // uDpPingPort arguments, while speed comes from the argument.
            strategy.speedTestListener?.onNodeSelected(node.public_ip, node.udping_port, node.node_name, speed)
            strategy.startGameAccWithNode(info, node, tag)
        } else {
            val qyAccelerator = QyAccelerator.instanceOrNull
            // If no accelerator instance exists, nothing is reported. Otherwise it sends status
            // 253 with the localized failure message and the currently focused game's package and
            // zone flag.
            qyAccelerator?.notifyOnVpnEventCallBack("QyAccProcessStrategyCallBackTag",253, QyAccelerator.instanceOrNull?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail), strategy.constantBean.curFocusAccGamePkgName, strategy.constantBean.curFocusAccGameZoneFlag)
        }
    }
}
