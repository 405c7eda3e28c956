/*
 * Handles the uplink CN2 test result, then chains the downlink test. It sets the uplink check
 * flag, records a successful server IP, reports the uplink speed, and starts testCn2Nodes with the
 * downlink error hook and result callback.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.UnifiedTrafficLinkBean
import app.log.AccManager
import app.log.NodeSpeedTester

class UnifiedCn2LoadResultCallback(
                            private val strategy: QyUnifiedProcessStrategy,
                            private val unifiedInitConfigBean: UnifiedTrafficLinkBean
) : Function3<Boolean, String?, Int, Unit> {
    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:${isSuccess},cn2Ip:${cn2Ip},speedVal:${speedVal}")
        // Same rule as the downlink flag: 1 needs both hot update open and success.
        strategy.accCn2InfoBean?.cn2Check = if (strategy.isHotUpdateOpened() && isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            //若上行测速成功更新上报的服务器ip
            strategy.accCn2InfoBean?.server_addr = cn2Ip
            strategy.qyAccStatistics?.updateServerIp(cn2Ip)
        }
        strategy.qyAccStatistics?.reportNodeSpeed(strategy.accCn2InfoBean?.cn2Check, speedVal.toFloat())//上行测速结果
        // 测试下行
        NodeSpeedTester.getInstance()
            .testCn2Nodes(
                unifiedInitConfigBean.cn2_config, true, 0, Cn2DownErrorHintFunction(strategy), Cn2DownResultCallback(strategy, speedVal))
    }
}
