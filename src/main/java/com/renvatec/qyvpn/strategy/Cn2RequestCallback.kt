/*
 * Handles the reply to a CN2 node-info request and fills the shared server object before
 * split-flow startup. On success it copies the load, download and BGP lists and the tun2socks
 * ports onto server. It then picks addresses either by a chained Load-then-Download speed test or
 * at random. Both routes end in strategy.startAccWithSplitFlow with the same server. A missing
 * config raises event 260, and a failed request raises event 261.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Random
import res.ResourceIds
import unnamed.JsonUtils

/**
 * CN2 节点信息请求回调：成功时解析 CN2 配置、选路并继续分流启动；失败时记录日志并通知事件回调。
 */
class Cn2RequestCallback(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccOnlineTreasureStrategy,
    private val info: QyAcctGameInfo,
    private val node: QyAcctNodeBean.Node,
    private val cn2Ip: String
) : QyReqRequesterAllCallback {
    override fun onFailure(s: String?, i: Int, o: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====cn2====err=>($i)$s")
        // When the strategy's error-code check returns true, event 261 is not sent. Both paths
        // return false.
        val isReq = strategy.checkHttpErrorCodeHint.invoke(i, s)
        if (isReq) {
            return false
        }
        QyAccelerator.getInstanceOrNull()
            ?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                261,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                strategy.constantBean.gameId,
                strategy.constantBean.userId
            )
        return false
    }

    override fun onSuccess(s: String?, o: Any?, o1: Any?) {
        val bean = JsonUtils.fromJson(s, AccCn2NodeInfoBean::class.java) as AccCn2NodeInfoBean?
        if (bean?.cn2_config != null) {
            // Each list replaces the server's copy only when it is present, so null fields keep
            // what server already held.
            bean.cn2_config.cn2_load_ip?.let {
                server.cn2Addrs = it;
            }
            bean.cn2_config.cn2_down_ip?.let {
                server.cn2DownloadAddrs = it;
            }
            bean.cn2_config.cn2_bgp_ip?.let {
                server.bgpAddrs = it;
            }
            // Each entry named tun2socks overwrites portList in turn, so the last match wins.
            // Other proxy names are ignored.
            bean.cn2_config.proxy_port_list?.forEach { pp ->
                if (pp?.proxy_name == "tun2socks") {
                    server.portList = pp.port
                }
            }
            // With no accelerator instance, qyAccConfig is null and the random-pick branch runs.
            val qyAccConfig = QyAccelerator.getInstanceOrNull()?.qyAccConfig
            // 开启 CN2 测速时先测 Load 节点，结果回调中再测 Download 节点
            if (qyAccConfig?.isSpeedCn2 == true) {
                // Only the Load test runs here. Its result callback starts the Download test, and
                // the Download callback does the startup.
                NodeSpeedTester.instance.testCn2Nodes(
                    bean.cn2_config.convertToUnifiedTrafficCn2Config(),
                    isTestNodeDownIp = false,
                    songNodeType = 0,
                    onTestSpeedCn2NodesPingCallBack = Cn2LoadSpeedTest(strategy),
                    callBack = OnlineTreasureCn2LoadResultCallback(server, strategy, bean, info, node, cn2Ip)
                )
            } else {
                // 不需要测速时从 CN2 地址列表中随机选择一条用于启动
                bean.cn2_config.cn2_load_ip?.takeIf { it.isNotEmpty() }?.let { fList ->
                    val rIndex = Random().nextInt(fList.size)
                    // nextInt(size) returns 0 to size-1, for example 0, 1 or 2 for three
                    // addresses, so this holds for any non-empty list.
                    if (rIndex in fList.indices) {
                        // cn2Check and the status report are set to 1 even if the chosen element
                        // is null. Only server_addr and the address report need a non-null entry.
                        server.cn2Check = 1
                        val addr = fList[rIndex]
                        addr?.let {
                            server.server_addr = addr
                            strategy.speedTestListener?.reportCn2Addr(cn2Addr = addr)
                        }
                        strategy.speedTestListener?.reportCn2Status(cn2 = 1)
                    }
                }
                // The download list gets its own random index, which sets cn2DnCheck and
                // download_server_addr.
                bean.cn2_config.cn2_down_ip?.takeIf { it.isNotEmpty() }?.let { fList ->
                    val rIndex = Random().nextInt(fList.size)
                    if (rIndex in fList.indices) {
                        server.cn2DnCheck = 1
                        val addr = fList[rIndex]
                        addr?.let {
                            server.download_server_addr = it
                            strategy.speedTestListener?.reportCn2Addr(cn2dnAddr = addr)
                        }
                        strategy.speedTestListener?.reportCn2Status(cn2Down = 1)
                    }
                }

                strategy.speedTestListener?.onEvent(223)
                strategy.startAccWithSplitFlow(
                    qyAcctGameInfo = info,
                    qyAcctNodeBean = node,
                    onlineTreasureIp = cn2Ip,
                    cn2Config = server
                )
            }
        } else {
            // Reached when the bean or its cn2_config is null, and startup does not happen.
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                260,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                strategy.constantBean.gameId,
                strategy.constantBean.userId
            )
        }
    }
}
