package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import acct.AcctEventListener
import app.log.AccManager
import org.json.JSONArray

/**
 * 备用节点选择逻辑
 *
 * 在节点列表中筛选出 IP 不同于 mainNode 且 accMode 等于 mainNode.retryMode 的节点作为 retryNode，
 * 并通过回调返回 surplusJsonAry 和最终结果
 *
 * @param nodes 节点列表
 * @param gameInfo 游戏信息（为 null 时为测试模式）
 * @param surplusJsonAry 多区服剩余节点 ping 结果 JSON 数组
 * @param strategy 策略实例（访问 speedTestListener）
 * @param callback 最终结果回调（mainNode, retryNode, surplusJsonAry, code, msg）
 * @param mainNode 当前选定的主节点
 */
class SurplusNodeCallback(
    private val nodes: List<QyAcctNodeBean.Node>,
    private val gameInfo: QyAcctGameInfo?,
    private val surplusJsonAry: JSONArray,
    private val strategy: QyAccMobileStrategy,
    private val callback: (QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, JSONArray?, Int?, String?) -> Unit,
    private val mainNode: QyAcctNodeBean.Node
) : () -> Unit {

    /**
     * Called once the area ping chain ends, so surplusJsonAry already holds every successful area
     * result.
     */
    override fun invoke() {
        // 筛选出 IP 不同于 mainNode 且模式为 mainNode 重试模式的节点作为备用 retryNode
        val retryNode = nodes.firstOrNull { node ->
            node.public_ip != mainNode.public_ip
                    && node.accMode == mainNode.retryMode
        }

        // retryNode is null when no node has a different IP and a matching retry mode; the
        // callback still reports success.
        AccManager.getInstance().logDebug("=======${if (gameInfo == null) "(test)" else ""}多区服选择最终结果==>surplusNodeJsonAry:$surplusJsonAry==>accRetryNodeBean:$retryNode")
        // speedTestListener 多区服节点json
        if (gameInfo != null) {
            // The listener gets the same array instance that is passed to the final callback.
            strategy.speedTestListener?.onMultiZoneNodeJson(
                surplusJsonAry, AcctEventListener.AcctEventData.MultiZoneNodeJsonAry
            )
        }
        // Null code and msg mark success, as opposed to the failure codes from
        // MainNodeResultHandler.
        callback(mainNode, retryNode, surplusJsonAry, null, null)
    }
}
