/*
 * Handles the outcome of a CN2 speed-test load. It records pass or fail on the server config and
 * adopts the returned IP as the server address when one is given. It then reports the address and
 * speed to the strategy's listener, if there is one. Finally it starts a CN2 node test whose check
 * and download results go to Cn2SpeedTestCheckFunction and Cn2DownloadResultHandler, the latter
 * carrying this speedVal.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo

class LagoMobileCn2LoadResultCallback(
    val server: DomainSplitFlowConfig.Cn2Info.Server,
    val strategy: QyAccLagoMobileStrategy,
    val cn2NodeInfo: AccCn2NodeInfoBean,
    val gameInfo: QyAcctGameInfo
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        handleCn2LoadResult(isSuccess, cn2Ip, speedVal)
    }

    fun handleCn2LoadResult(
        isSuccess: Boolean,
        cn2Ip: String?,
        speedVal: Int
    ) {
        AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:${isSuccess},cn2Ip:${cn2Ip},speedVal:${speedVal}")
        // The same 0/1 value stored here is what reportCn2Speed receives below as the status.
        server.cn2Check = if (isSuccess) 1 else 0
        // A success with a null or empty IP keeps the existing server_addr and skips
        // reportCn2Server, but the speed is still reported.
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
            strategy.speedTestListener?.reportCn2Server(cn2Ip)
        }
        strategy.speedTestListener?.reportCn2Speed(server.cn2Check, speedVal.toFloat())
        // The follow-up node test starts whether or not the load succeeded.
        NodeSpeedTester.getInstance().testCn2Nodes(
            cn2NodeInfo.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
            Cn2SpeedTestCheckFunction(strategy),
            Cn2DownloadResultHandler(server, strategy, speedVal, gameInfo)
        )
    }
}
