/*
 * Handles the final result of a node delay speed test, built as an eight-argument function value
 * that the strategy can hold as a callback. On each call it reports the tested node list to the
 * strategy's listener. It then either announces a switch to auto mode and applies the chosen node
 * with its measured speed, or raises failure event 253 with a localized message.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccForeignNodeBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import res.ResourceIds

/**
 * Node delay speed test final result callback
 */
class FinalResultHandler(
    private val strategy: QyAccSixFastStrategy,
    private val info: QyAcctGameInfo,
    private val bean: AccForeignNodeBean
) : (
    Boolean,
    String?,
    String?,
    Int?,
    String?,
    Float?,
    QyAcctNodeBean.Node?,
    MutableList<String>?
) -> Unit {

    override fun invoke(
        isSuccess: Boolean,
        nodeHost: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectedNode: QyAcctNodeBean.Node?,
        nodeCellarList: MutableList<String>?
    ) {
        AccManager.getInstance().logDebug("====游戏node延迟测速最终结果=====>isSuccess:${isSuccess},nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${speedVal},selectNode:${selectedNode}")
        // Runs before the outcome check, so the list is reported on success and failure alike;
        // nothing is reported if the strategy has no listener.
        strategy.speedTestListener?.reportNodes(nodeCellarList)
        // A success flag with a null node still falls to the failure branch, since there is no
        // node to apply.
        if (isSuccess && selectedNode != null) {
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                "QyAccProcessStrategyCallExtraTag",
                QyAccelerator.AccEventType.ChangeToAutoMode,
                selectedNode,
                strategy.constantBean.gameId,
                strategy.constantBean.zoneId
            )
            strategy.callApplySelectedNode(info, selectedNode, bean, speedVal)
        } else {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                253,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_speed_test_fail),
                strategy.constantBean.gameId,
                strategy.constantBean.zoneId
            )
        }
    }
}
