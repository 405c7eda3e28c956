/*
 * Turns a node selection result into either a chosen node or an error code and message, and passes
 * that to the result callback. A non-null game info marks real acceleration: there, success also
 * records the node mode and address in the process statistics. A null info is logged as a test run
 * and skips statistics. The node's area name is set before it is handed on.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import app.log.AccManager
import res.ResourceIds

class NodeSelectCallback(
    private val info: QyAcctGameInfo?,
    private val process: QyPureAccelerateProcess,
    private val onPureAccResultCallBack: ((
        accNode: QyAcctNodeBean.Node?,
        errCode: Int?,
        errMsg: String?,
    ) -> Unit),
    private val belongAreaName: String?,
) : ((
    isSuccess: Boolean,
    isSpeedTest: Boolean,
    nodeName: String?,
    nodeIp: String?,
    nodePort: Int?,
    nodeMode: String?,
    speedVal: Float?,
    selectNode: QyAcctNodeBean.Node?
) -> Unit) {
    override fun invoke(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?
    ) {
        onNodeSelectResult(
            isSuccess,
            isSpeedTest,
            nodeName,
            nodeIp,
            nodePort,
            nodeMode,
            speedVal,
            selectNode
        )
    }

    private fun onNodeSelectResult(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        selectNode: QyAcctNodeBean.Node?
    ) {
        AccManager.getInstance().logDebug("===pureAcc===${if (info == null) "(test)" else ""}选择节点结果==>isSuccess:${isSuccess},isSpeedTest:$isSpeedTest,nodeIp:${nodeIp},nodePort:${nodePort},nodeMode:${nodeMode},speedVal:${speedVal}")

        // 失败或者节点ip为空错误
        val errCode =
            if (isSuccess && nodeIp != null && nodeIp.isNotBlank()) null else if (isSpeedTest) 253 else 257

        // errCode is null only when isSuccess is true and nodeIp is non-blank. A failed speed test
        // gives 253 and any other failure gives 257. For example, success with a blank IP and
        // isSpeedTest false yields 257.
        if (errCode == null) {
            // 正常流程 -- 正式加速
            if (info != null) {
                // Statistics are only updated when a game info exists, so test runs leave them
                // untouched.
                process.qyAccStatistics?.setNodeMode(nodeMode)
                process.qyAccStatistics?.setNodeInfo(nodeIp, nodePort, nodeName, speedVal)
            }
            // 添加区域
            selectNode?.belongAreaName = belongAreaName
            // 正式加速
            onPureAccResultCallBack.invoke(selectNode, null, null)
        } else {
            // The application is only looked up on the error path. Without an accelerator instance
            // the message is null, but the error code is still delivered.
            val application by lazy {
                QyAccelerator.getInstanceOrNull()?.qyApplication
            }

            val errMSG = if (isSpeedTest) {
                application?.getString(ResourceIds.Strings.msg_speed_test_fail)
            } else {
                application?.getString(ResourceIds.Strings.msg_node_select_fail)
            }

            onPureAccResultCallBack.invoke(null, errCode, errMSG)
        }
    }
}
