/*
 * Carries on multi-zone setup once a main node has been picked. On a successful pick with a
 * non-blank IP and a node, it reports mode and speed to the strategy's listener, skipping this
 * when gameInfo is null. It then pings the zones of the grouped node data starting at index 0 and
 * collects the results into a new JSONArray through JsonArrayAppender. SurplusNodeCallback then
 * returns the main node, a retry node and that array. Any other outcome calls back with null
 * nodes, an error code and a localized message.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeMultiBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import app.log.AccManager
import org.json.JSONArray
import res.ResourceIds

/**
 * 主节点选择结果的回调处理
 *
 * 主节点选择成功后逐个区服 ping 测速，再由 SurplusNodeCallback 回调最终结果；失败时回调错误码和提示信息
 *
 * @param gameInfo 游戏信息（为 null 时为测试模式）
 * @param strategy 策略实例（访问 speedTestListener）
 * @param bean 多区服节点数据（按区服分组的节点）
 * @param callback 最终结果回调（mainNode, retryNode, surplusJsonAry, code, msg）
 * @param nodes 节点列表（传递给 SurplusNodeCallback）
 */
class MainNodeResultHandler(
    private val gameInfo: QyAcctGameInfo?,
    private val strategy: QyAccMobileStrategy,
    private val bean: AccDomesticNodeMultiBean,
    private val callback: (QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, JSONArray?, Int?, String?) -> Unit,
    private val nodes: List<QyAcctNodeBean.Node>
) : (Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?) -> Unit {

    override fun invoke(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        node: QyAcctNodeBean.Node?
    ) {
        AccManager.getInstance().logDebug("=======${if (gameInfo == null) "(test)" else ""}多区服选择主节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        // All three conditions must hold, so a success without an IP or node is handled as a
        // failure.
        if (isSuccess && !nodeIp.isNullOrBlank() && node != null) {
            // speedTestListener 多区服节点回调
            if (gameInfo != null) {
                strategy.speedTestListener?.onNodeMode(nodeMode)
                strategy.speedTestListener?.onNodeSpeed(nodeIp, nodePort, nodeName, speedVal)
            }

            val surplusNodeJsonAry = JSONArray()
            // The same array goes to both the appender and the completion callback, so completion
            // sees every zone result appended before it.
            QyAccMobileStrategy.pingNodes(
                strategy,
                bean.nodes, bean.nodes.keys.toList(), 0,
                JsonArrayAppender(surplusNodeJsonAry),
                SurplusNodeCallback(nodes, gameInfo, surplusNodeJsonAry, strategy, callback, node)
            )
        } else {
            // 错误码：测速失败 253，选择节点失败 257
            val code = if (isSpeedTest) {
                253
            } else {
                257
            }
            // msg is null when no accelerator instance or application exists; the code is still
            // delivered.
            val msg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                if (isSpeedTest) ResourceIds.Strings.msg_speed_test_fail
                else ResourceIds.Strings.msg_node_select_fail
            )
            callback(null, null, null, code, msg)
        }
    }
}
