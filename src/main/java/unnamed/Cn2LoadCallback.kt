/*
 * Handles the reply to the CN2 load request and fills in the shared server object from it. On
 * failure it raises VPN event 261, unless the strategy has already dealt with the HTTP error. On
 * success it copies the load, download and BGP address lists and the tun2socks port onto the
 * server. If CN2 speed testing is enabled, control passes to NodeSpeedTester with a
 * Cn2LoadResultCallback carrying the same arguments. Otherwise one load address and one download
 * address are picked at random and five-tuple acceleration starts.
 */
package unnamed

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Random
import org.json.JSONObject
import res.ResourceIds

/**
 * cn2压测结果回调类，待cn2压测结果获取后进行服务器IP分配，处理成功或失败
 */
class Cn2LoadCallback(private val server: DomainSplitFlowConfig.Cn2Info.Server, private val strategy: AccProcessStrategy, private val gameInfo: QyAcctGameInfo, private val configJson: JSONObject, private val flag: Boolean, private val ip: String?, private val port: Int, private val mode: String?) :
        QyReqRequesterAllCallback {
        override fun onFailure(ret: String?, errCode: Int, extInfo: Any?): Boolean {
                AccManager.getInstance().logDebug("=====load====cn2====err=>($errCode)$ret")
                // When checkHttpErrorCodeHint returns true, the generic event 261 below is
                // skipped; both paths return false.
                if (strategy.checkHttpErrorCodeHint(errCode, ret)) return false
                
                QyAccelerator.getInstanceOrNull()
                        ?.notifyOnVpnEventCallBack(
                                "QyAccProcessStrategyCallBackTag",
                                261,
                                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
                                strategy.constantBean.eventGameId(),
                                strategy.constantBean.eventExtra()
                        )
                
                return false
        }
        
        /**
         * JsonUtils.fromJson returns null for blank or malformed text, so those replies go to the
         * else branch, as does a reply without cn2_config.
         */
        override fun onSuccess(ret: String?, errCode: Any?, extInfo: Any?) {
                // 收到cn2结果，获取负载的cn2服务器IP并填充到的cn2节点信息里
                val bean = JsonUtils.fromJson(
                        ret,
                        AccCn2NodeInfoBean::class.java
                ) as AccCn2NodeInfoBean?
                if (bean?.cn2_config != null) {
                        // Each list is copied only when present, so a null field keeps the
                        // server's earlier value, while an empty list does overwrite it.
                        if (null != bean.cn2_config.cn2_load_ip) {
                                server.cn2Addrs = bean.cn2_config.cn2_load_ip
                        }
                        
                        if (null != bean.cn2_config.cn2_down_ip) {
                                server.cn2DownloadAddrs = bean.cn2_config.cn2_down_ip
                        }
                        
                        // 使用bgp线路地址
                        if (null != bean.cn2_config.cn2_bgp_ip) {
                                server.bgpAddrs = bean.cn2_config.cn2_bgp_ip
                        }
                        
                        
                        // 代理端口
                        bean.cn2_config.proxy_port_list?.forEach {
                                // Only entries named tun2socks count; if several match, the last
                                // one's port wins because the loop keeps overwriting portList.
                                if (it?.proxy_name == "tun2socks") {
                                        server.portList = it.port
                                }
                        }
                        
                        // 当开启了压测，就走节点压测流程
                        if (true == QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isSpeedCn2) {
                                // The speed-test path ends here: the random pick, listener updates
                                // and five-tuple start are left to Cn2LoadResultCallback, which
                                // gets the parsed bean and every constructor argument.
                                NodeSpeedTester.getInstance().startSpeedTest(
                                        bean.cn2_config.convertToUnifiedTrafficCn2Config(),
                                        false, 0, Cn2LoadCheckAdapter(strategy),
                                        Cn2LoadResultCallback(
                                                server,
                                                strategy,
                                                bean,
                                                gameInfo,
                                                configJson,
                                                flag,
                                                ip,
                                                port,
                                                mode
                                        )
                                )
                                return
                        }
                        
                        // 设置随机的load cn2节点
                        if (!bean.cn2_config.cn2_load_ip.isNullOrEmpty()) {
                                // nextInt(size) yields 0 to size-1, e.g. a size of 3 gives index
                                // 0, 1 or 2, so the range check below holds for any non-empty
                                // list.
                                val cn2LoadIndex = Random().nextInt(bean.cn2_config.cn2_load_ip.size)
                                if (cn2LoadIndex in 0 until bean.cn2_config.cn2_load_ip.size) {
                                        // cn2Check is 1 only when hot update is opened, otherwise
                                        // 0. If the chosen element is null, server_addr stays
                                        // unchanged but updateCheckState(1) still runs.
                                        server.cn2Check = if (strategy.isHotUpdateOpened) 1 else 0
                                        bean.cn2_config.cn2_load_ip[cn2LoadIndex]?.let { cn2LoadIp ->
                                                server.server_addr = cn2LoadIp
                                                strategy.speedTestListener?.updateServerAddr(cn2LoadIp)
                                        }
                                        strategy.speedTestListener?.updateCheckState(1)
                                }
                        }
                        // 设置随机的下行提速cn2节点
                        if (!bean.cn2_config.cn2_down_ip.isNullOrEmpty()) {
                                // The download list gets its own independent pick. Afterwards
                                // status 223 is sent and five-tuple acceleration starts with the
                                // filled server, even when neither list had any addresses.
                                val cn2DnIndex = Random().nextInt(bean.cn2_config.cn2_down_ip.size)
                                if (cn2DnIndex in 0 until bean.cn2_config.cn2_down_ip.size) {
                                        server.cn2DnCheck = if (strategy.isHotUpdateOpened) 1 else 0
                                        bean.cn2_config.cn2_down_ip[cn2DnIndex]?.let { cn2DownIp ->
                                                server.download_server_addr = cn2DownIp
                                                strategy.speedTestListener?.updateServerAddr(
                                                        downloadServerAddr = cn2DownIp
                                                )
                                        }
                                        strategy.speedTestListener?.updateCheckState(
                                                cn2DnCheck = 1
                                        )
                                }
                        }
                        
                        // 带状态变更回调
                        strategy.speedTestListener?.updateStatus(223)
                        // 开始cn2五元祖加速
                        strategy.invokeStartFiveTupleAcc(
                                gameInfo = gameInfo,
                                configJson = configJson,
                                flag = flag,
                                ip = ip,
                                port = port,
                                mode = mode,
                                server = server
                        )
                } else {
                        // Event 260 reports an empty CN2 result, and the server object is left
                        // untouched.
                        QyAccelerator.getInstanceOrNull()
                                ?.notifyOnVpnEventCallBack(
                                        "QyAccProcessStrategyCallBackTag",
                                        260,
                                        QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                                        strategy.constantBean.eventGameId(),
                                        strategy.constantBean.eventExtra()
                                )
                }
        }
}
