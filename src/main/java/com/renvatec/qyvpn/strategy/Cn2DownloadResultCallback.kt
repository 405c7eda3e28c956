/*
 * Finishes the CN2 chain's second speed test: it records the outcome on the shared Server object,
 * then hands that Server to the strategy to request split-flow config.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import kotlin.jvm.functions.Function3
import org.json.JSONObject

internal class Cn2DownloadResultCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccLagoConsoleStrategy,
    private val gameInfo: QyAcctGameInfo,
    private val jsonObject: JSONObject,
    private val node: QyAcctNodeBean.Node,
    private val ip: String,
    private val ipList: ArrayList<String>
) : Function3<Boolean, String?, Int, Unit> {
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance()
            .debug("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
        // The flag is set to 1 or 0 from the success value alone, so a success with a null or
        // empty IP still counts as passed while download_server_addr keeps its earlier value.
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) server.download_server_addr = cn2DownIp
        strategy.callRequestSplitFlow(
            gameInfo, jsonObject, node,
            ip, ipList, server
        )
    }
}
