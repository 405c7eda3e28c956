/*
 * Receives the final node latency-test result and decides whether the acceleration flow continues.
 * On a success with a selected node, it stores the node's address, port, name and speed in the
 * node manager, announces a switch to auto mode, and moves on to the CN2 node request for that
 * node. Any other outcome sends a speed-test-failed event with code 253, and the flow goes no
 * further from here.
 */
package app.accelerator.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import res.ResourceIds

/**
 * Description:节点延迟测速完成后，成功时用选出的节点继续请求cn2节点，失败时通知测速失败
 * @see onNodeSpeedResult
 */

internal class NodeSelectCallback(
    private val hook: BaseHook, private val gameInfo: QyAcctGameInfo
) : (Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?, List<String>?) -> Unit {

    override fun invoke(
        p1: Boolean,
        p2: String?,
        p3: String?,
        p4: Int?,
        p5: String?,
        p6: Float?,
        p7: QyAcctNodeBean.Node?,
        p8: List<String>?
    ) {
        onNodeSpeedResult(p1, p2, p3, p4, p5, p6, p7, p8)
    }

    fun onNodeSpeedResult(
        isSuccess: Boolean,
        nodeReqMode: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?,
        udpServerList: List<String>?
    ) {
        AccManager.getInstance()
            .logDebug("=======node延迟测速最终结果=====>isSuccess:${isSuccess},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${speedVal},selectNode:${selectNode}")
        // The server list is stored before the outcome is checked, so a failed run still
        // overwrites it, even with null.
        hook.getUdpNodeManager()?.updateUdpServerList(udpServerList)
        // A true success flag with a null node still falls through to the failure event.
        if (isSuccess && selectNode != null) {
            hook.getUdpNodeManager()
                ?.updateSelectNode(selectNode.public_ip, selectNode.udping_port, selectNode.node_name, speedVal)
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                "QyAccProcessStrategyCallExtraTag",
                QyAccelerator.AccEventType.ChangeToAutoMode,
                selectNode,
                hook.getAccSession().getAccGameId(),
                hook.getAccSession().getAccZoneId()
            )
            BaseHook.callRequestCn2Node(hook, gameInfo, selectNode)
            // Returning here keeps the failure event below from also firing after a success.
            return
        }
        // The message text is null when there is no accelerator instance or application.
        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag", 253,
            QyAccelerator.getInstanceOrNull()?.qyApplication
                ?.getString(ResourceIds.Strings.msg_speed_test_fail),
            hook.getAccSession().getAccGameId(),
            hook.getAccSession().getAccZoneId()
        )
    }

}
