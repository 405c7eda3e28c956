/*
 * Handles the downlink CN2 test result. It sets the down check flag, records a successful download
 * server IP in both the info bean and the statistics, then reports the speed and event 223.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager

class Cn2DownResultCallback(
                            private val strategy: QyUnifiedProcessStrategy,
                            private val speedVal: Int
) : Function3<Boolean, String?, Int, Unit> {
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Down结果==>isDownSuccess:${isDownSuccess},cn2DownIp:${cn2DownIp},speedDownVal:${speedDownVal}")
        // The flag is 1 only when hot update is open and the test succeeded, so a successful test
        // still gives 0 while hot update is closed.
        strategy.accCn2InfoBean?.cn2DnCheck = if (strategy.isHotUpdateOpened() && isDownSuccess) 1 else 0
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            //若下行测速成功更新上报的服务器ip
            strategy.accCn2InfoBean?.download_server_addr = cn2DownIp
            strategy.qyAccStatistics?.updateServerIp(cn2DownIp)
        }
        strategy.qyAccStatistics?.reportNodeSpeed(cn2DnCheck = strategy.accCn2InfoBean?.cn2DnCheck, speedDnVal = speedDownVal.toFloat())//下行测速结果
        strategy.qyAccStatistics?.reportEvent(223)
    }
}
