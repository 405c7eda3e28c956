/*
 * Handles the result of a CN2 download speed test. It records the pass flag and the download
 * address on the server entry and reports both to the strategy's speed-test listener. It then
 * hands the updated server and the captured nodes to buildLinkConfig.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray

class Cn2DownloadResult(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccMobileStrategy,
    private val localCn2Speed: Int,
    private val gameInfo: QyAcctGameInfo,
    private val acceptCn2: Boolean,
    private val optimalNode: QyAcctNodeBean.Node,
    private val multiNode: QyAcctNodeBean.Node,
    private val optimalHopNodes: JSONArray
) : ((Boolean, String?, Int) -> Unit) {

    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        onCn2DownloadResult(isDownSuccess, cn2DownIp, speedDownVal)
    }

    fun onCn2DownloadResult(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
        // The flag is 1 only when hot update is open and the download succeeded, so a success with
        // hot update closed still gives 0.
        server.cn2DnCheck =
            if (strategy.isHotUpdateOpened && isDownSuccess) 1 else 0
        // A success without an IP keeps the configured download address.
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIp
            strategy.speedTestListener?.reportDownloadIp(cn2DownIp)
        }
        // The listener gets the flag from before the BGP override below, so it can differ from
        // what buildLinkConfig receives.
        strategy.speedTestListener?.reportCn2Result(
            cn2DnCheck = server.cn2DnCheck,
            cn2Speed = speedDownVal.toFloat()
        )
        strategy.speedTestListener?.reportEvent(223)
        // When BGP addresses are present, a flag that is not already 1 follows the hot update
        // switch alone, so a failed download can still end as 1.
        if ((server.cn2Check == null || 1 != server.cn2Check) && !server.bgpAddrs.isNullOrEmpty()) {
            server.cn2Check =
                if (strategy.isHotUpdateOpened) 1 else 0
        }
        if ((server.cn2DnCheck == null || 1 != server.cn2DnCheck) && !server.bgpAddrs.isNullOrEmpty()) {
            server.cn2DnCheck =
                if (strategy.isHotUpdateOpened) 1 else 0
        }
        strategy.buildLinkConfig(
            gameInfo,
            acceptCn2,
            optimalNode,
            multiNode,
            optimalHopNodes,
            server
        )
    }
}
