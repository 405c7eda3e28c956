/*
 * This is the last step of the speed-tested CN2 path. It stores the Download test result on the
 * shared server object and reports it to the strategy's listener. Then it raises event 223 and
 * starts split-flow acceleration with the game info, node and online-treasure ip kept from
 * construction. Startup runs whether or not the test succeeded.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * CN2 Download 线路测速完成后的回调：记录选中线路、上报状态并进入分流启动。
 */
class OnlineTreasureCn2DownloadResultCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccOnlineTreasureStrategy,
    private val speed: Int,
    private val info: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,
    private val cn2Ip: String
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance().logDebug(
            "======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal"
        )
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        // On failure or an empty ip, download_server_addr keeps its earlier value while cn2DnCheck
        // is still set to 0.
        if (isDownSuccess && cn2DownIp != null && cn2DownIp.isNotEmpty()) {
            server.download_server_addr = cn2DownIp
            strategy.speedTestListener?.reportCn2Addr(cn2Addr = cn2DownIp)
        }
        // The down value reported is this test's speedDownVal as a Float.
        strategy.speedTestListener?.reportCn2Status(cn2Down = server.cn2DnCheck, down = speedDownVal.toFloat())
        strategy.speedTestListener?.onEvent(223)
        strategy.startAccWithSplitFlow(
            qyAcctGameInfo = info,
            qyAcctNodeBean = node,
            onlineTreasureIp = cn2Ip,
            cn2Config = server
        )
    }
}
