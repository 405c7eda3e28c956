package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean

/**
 * CN2加载结果处理器
 * 处理CN2上传测速结果
 *
 * @param server CN2服务器配置
 * @param bean CN2节点信息Bean
 * @param strategy 策略实例
 * @param gameInfo 游戏信息
 * @param node 选中的节点
 * @param appId 应用ID
 * @param loginToken 登录令牌
 */
internal class Cn2LoadResultHandler(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val bean: AccCn2NodeInfoBean,
    private val strategy: QyAccSixFastStrategy,
    private val gameInfo: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,

    private val appId: String?,
    private val loginToken: ArrayList<String>
) : (Boolean, String?, Int) -> Unit {

    override fun invoke(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        onCn2LoadResult(isSuccess, cn2Ip, speedVal)
    }

    /**
     * 处理CN2上传测速结果
     * 随后继续进行下载测速
     *
     * @param isSuccess 是否成功
     * @param cn2Ip CN2 IP地址
     * @param speedVal 速度值
     */
    private fun onCn2LoadResult(isSuccess: Boolean, cn2Ip: String?, speedVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
        // cn2Check is written on every result, so a failed upload test records 0 rather than
        // keeping the old value.
        server.cn2Check = if (isSuccess) 1 else 0
        // server_addr changes only when the test succeeded and gave a non-empty IP.
        if (isSuccess && !cn2Ip.isNullOrEmpty()) {
            server.server_addr = cn2Ip
        }
        // The download test always follows, whatever the upload result. Its handler receives the
        // same server object, so both tests write their fields into one config before
        // callRequestSplitFlow.
        NodeSpeedTester.getInstance().testCn2Nodes(
            bean.cn2_config.convertToUnifiedTrafficCn2Config(),
            true,
            0,
            Cn2DownloadFilterCallback(strategy),
            SixFastCn2DownloadResultHandler(server, strategy, gameInfo, node, appId, loginToken)
        )
    }
}
