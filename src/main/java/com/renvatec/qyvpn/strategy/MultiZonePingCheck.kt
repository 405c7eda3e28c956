/*
 * Handles one zone's ping result and moves on to the next zone. A successful result with a
 * non-blank IP becomes an address, port and area JSONObject that is handed to jsonCallback. The
 * port is read from the accelerator config, not from the result. In every case pingNodes is then
 * called with index + 1, so a failed zone is skipped rather than ending the chain. The same
 * jsonCallback and onComplete are passed on to the next step.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeMultiBean
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import app.log.AccManager
import org.json.JSONObject

/**
 * 多区服测速回调
 *
 * 对地区列表中每个区域逐个进行 ping 测速，将成功结果交给 jsonCallback，
 * 然后递归处理下一个区域
 *
 * @param area 当前正在测试的区域名称
 * @param jsonCallback JSON 回调（ping 成功时回调追加结果）
 * @param strategy 策略实例（用于继续测速下一个区域）
 * @param nodesGroupedByArea 按区域分组的节点数据
 * @param areas 地区名列表
 * @param index 当前处理的地区索引
 * @param onComplete 全部完成后的回调
 */
class MultiZonePingCheck(
    private val area: String,
    private val jsonCallback: (JSONObject) -> Unit,
    private val strategy: QyAccMobileStrategy,
    private val nodesGroupedByArea: Map<String, List<AccDomesticNodeMultiBean.Node>>,
    private val areas: List<String>,
    private val index: Int,
    private val onComplete: () -> Unit
) : (Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?) -> Unit {

    override fun invoke(
        isSuccess: Boolean,
        isSpeedTest: Boolean,
        nodeName: String?,
        nodeIp: String?,
        nodePort: Int?,
        nodeMode: String?,
        speedVal: Float?,
        accNodeBean: QyAcctNodeBean.Node?
    ) {
        AccManager.getInstance().logDebug("======multiZonePingTestCheck($area)==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal")
        if (isSuccess && !nodeIp.isNullOrBlank()) {
            val onceJson = JSONObject()
            onceJson.put("address", nodeIp)
            // In org.json, put with a null value removes the key, so "port" is missing when there
            // is no accelerator instance or config.
            onceJson.put("port", QyAccelerator.getInstanceOrNull()?.qyAccConfig?.accMultiZonePort)
            onceJson.put("area", area)
            jsonCallback(onceJson)
        }
        QyAccMobileStrategy.pingNodes(
            strategy,
            nodesGroupedByArea, areas, index + 1,
            jsonCallback, onComplete
        )
    }
}
