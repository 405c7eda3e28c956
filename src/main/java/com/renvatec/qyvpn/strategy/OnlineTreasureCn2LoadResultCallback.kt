/*
 * This is the middle step of the speed-tested CN2 path. It stores the Load result on the shared
 * server object and reports the status and ping. Then it always starts the Download test on the
 * same config. The Download callback carries this step's speed value and the construction-time
 * data on to startup.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * CN2 Load 线路测速完成后的回调：记录选中线路并继续对 CN2 Download 节点测速。
 */
class OnlineTreasureCn2LoadResultCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccOnlineTreasureStrategy,
    private val bean: AccCn2NodeInfoBean,
    private val info: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,
    private val cn2Ip: String
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccManager.getInstance().logDebug(
            "======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal"
        )
        // cn2Check becomes 0 on failure, but server_addr is replaced only on success with a
        // non-empty ip.
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && cn2Ip != null && cn2Ip.isNotEmpty()) {
            server.server_addr = cn2Ip
            strategy.speedTestListener?.reportCn2Addr(cn2Addr = cn2Ip)
        }
        strategy.speedTestListener?.reportCn2Status(cn2 = server.cn2Check, ping = speedVal.toFloat())
        // The Download test runs even if the Load test failed. this.cn2Ip passes the constructor's
        // online-treasure ip, not the invoke parameter of the same name.
        NodeSpeedTester.instance.testCn2Nodes(
            bean.cn2_config.convertToUnifiedTrafficCn2Config(),
            isTestNodeDownIp = true,
            songNodeType = 0,
            onTestSpeedCn2NodesPingCallBack = Cn2DownloadSpeedTest(strategy),
            callBack = OnlineTreasureCn2DownloadResultCallback(
                server,
                strategy,
                speedVal,
                info,
                node,
                this.cn2Ip
            )
        )
    }
}
