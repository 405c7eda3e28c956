/*
 * Handles the first CN2 test's result by writing cn2Check and server_addr onto the Server, then
 * starts a second test whose callback goes on to split-flow. The same Server instance is passed
 * along, so both results build up on it before callRequestSplitFlow runs.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function3
import org.json.JSONObject

internal class Cn2LoadResultCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val bean: AccCn2NodeInfoBean,
    private val strategy: QyAccLagoConsoleStrategy,
    private val gameInfo: QyAcctGameInfo,
    private val jsonObject: JSONObject,
    private val node: QyAcctNodeBean.Node,
    private val ip: String,
    private val ipList: ArrayList<String>
) : Function3<Boolean, String?, Int, Unit> {
    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
        server.cn2Check = if (isSuccess) 1 else 0
        if (isSuccess && !cn2Ip.isNullOrEmpty()) server.server_addr = cn2Ip
        // The second test starts whether or not this one succeeded, and its config comes from the
        // bean's cn2_config.
        NodeSpeedTester.getInstance().startCn2SpeedTest(
            bean.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
            Cn2DownloadTestAdapter(strategy), Cn2DownloadResultCallback(
                server, strategy, gameInfo,
                jsonObject, node, ip, ipList
            )
        )
    }
}
