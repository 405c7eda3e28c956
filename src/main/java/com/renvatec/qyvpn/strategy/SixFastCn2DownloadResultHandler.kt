package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * CN2下载结果处理器
 * 处理CN2下载测速结果
 *
 * @param server CN2服务器配置
 * @param strategy 策略实例
 * @param gameInfo 游戏信息
 * @param node 选中的节点
 * @param appId 应用ID
 * @param loginToken 登录令牌
 */
internal class SixFastCn2DownloadResultHandler(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccSixFastStrategy,
    private val gameInfo: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,

    private val appId: String?,
    private val loginToken: ArrayList<String>
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        onCn2DownloadResult(isSuccess, cn2Ip, speedVal)
    }

    /**
     * 处理CN2下载测速结果
     *
     * @param isSuccess 是否成功
     * @param cn2Ip CN2 IP地址
     * @param speedVal 速度值
     */
    private fun onCn2DownloadResult(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Down结果==>isDownSuccess:$isSuccess,cn2DownIp:$cn2Ip,speedDownVal:$speedVal")
        // cn2DnCheck is set on every result: 1 on success, 0 on failure.
        server.cn2DnCheck = if (isSuccess) 1 else 0
        // The download address is replaced only on success with a non-empty IP; otherwise the
        // configured address stays.
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.download_server_addr = cn2Ip
        }
        // The split flow request is made even when the download test fails.
        strategy.callRequestSplitFlow(gameInfo, node, appId, loginToken, server)
    }
}
