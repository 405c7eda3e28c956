/*
 * Receives the CN2 download-channel speed-test result and records it on the server config and the
 * UDP node manager before continuing to the five-tuple request. The success flag is stored in
 * cn2DnCheck as 1 or 0. The download address is replaced only when the test succeeded and returned
 * a non-empty IP.
 */
package app.accelerator.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * 拿到cn2 DN中转的下载通道最优ip
 */
internal class Cn2DownloadCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val hook: BaseHook,
    private val speed: Int,
    private val gameInfo: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(p1: Boolean, p2: String?, p3: Int) {
        onCn2DownloadResult(p1, p2, p3)
    }

    fun onCn2DownloadResult(
        isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int
    ) {
        AccManager.getInstance()
            .logDebug("======cn2测速Down结果==>isDownSuccess:${isDownSuccess},cn2DownIp:${cn2DownIp},speedDownVal:${speedDownVal}")
        server.cn2DnCheck = if (isDownSuccess) 1 else 0
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIp
            hook.getUdpNodeManager()?.updateCn2DownIp(cn2DownIp)
        }
        hook.getUdpNodeManager()?.updateCn2Result(
            cn2DnCheck = server.cn2DnCheck, speedVal = speedDownVal.toFloat()
        )
        // This runs on both success and failure. After a failure, the server keeps its previous
        // download_server_addr.
        BaseHook.callRequestFiveTuple(
            hook, gameInfo, node, server
        )
    }

}
