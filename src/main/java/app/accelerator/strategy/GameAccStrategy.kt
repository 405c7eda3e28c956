package app.accelerator.strategy

import app.log.AccManager
import app.log.NodeSpeedTester
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccCn2NodeInfoBean
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import java.util.Random
import res.R
import unnamed.JsonUtils

class GameAccStrategy
{
    class Cn2LoadCallback(
        private val server: DomainSplitFlowConfig.Cn2Info.Server,
        private val outer: GameAccStrategy,
        private val info: QyAcctGameInfo,
        private val node: QyAcctNodeBean.Node
    ): QyReqRequesterAllCallback {
        override fun onFailure(message: String?, httpCode: Int, userData: Any?): Boolean {
            AccManager.getInstance().logDebug("=====load====cn2====err=>($httpCode)$message")

            // When the error-code hint handles this failure, the generic CN2 failure event 261 is
            // not sent.
            if (outer.checkHttpErrorCodeHint.invoke(httpCode, message)) {
                return false
            }

            // 请求cn2节点失败
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                261,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(R.string.msg_game_cn2_fail),
                outer.constantBean.strategyKey(),
                outer.constantBean.strategyValue(),
            )
            return false
        }

        override fun onSuccess(result: String?, userData: Any?, extra: Any?) {
            val bean: AccCn2NodeInfoBean? = JsonUtils.fromJson(result, AccCn2NodeInfoBean::class.java)
            // A response without cn2_config is reported as event 260 and the flow stops there.
            if(bean?.cn2_config != null) {
                // Each address list overwrites the server field only when present; a missing list
                // keeps whatever the server already had.
                bean.cn2_config.cn2_load_ip?.let {
                    server.cn2Addrs = it
                }
                bean.cn2_config.cn2_down_ip?.let {
                    server.cn2DownloadAddrs = it
                }
                bean.cn2_config.cn2_bgp_ip?.let {
                    server.bgpAddrs = it
                }
                // Only an entry whose proxy_name is "tun2socks" sets portList; if several match,
                // the last one wins, and if none match, portList is left unchanged.
                bean.cn2_config.proxy_port_list?.let { proxyPortList ->
                    for (proxyPortBean in proxyPortList) {
                        if ("tun2socks" == proxyPortBean?.proxy_name) {
                            server.portList = proxyPortBean.port
                        }
                    }
                }

                // 开启cn2测速时，先测速选择cn2节点
                QyAccelerator.getInstanceOrNull()
                    ?.qyAccConfig
                    ?.let { config ->
                        if (true == config.isSpeedCn2) {
                            NodeSpeedTester.getInstance().testCn2Nodes(bean.cn2_config.convertToUnifiedTrafficCn2Config(), false, 0, { errCode, msg ->
                                outer.checkHttpErrorCodeHint.invoke(errCode, msg)
                            }) { isSuccess, cn2Ip, speedVal ->
                                AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:$isSuccess,cn2Ip:$cn2Ip,speedVal:$speedVal")
                                // cn2Check is always set from the speed-test outcome, even when no
                                // address was chosen.
                                server.cn2Check = when {
                                    isSuccess -> 1
                                    else -> 0
                                }

                                // server_addr is replaced only on success with a non-empty IP;
                                // otherwise it stays as configured.
                                if(isSuccess && !cn2Ip.isNullOrEmpty()) {
                                    server.server_addr = cn2Ip
                                    outer.speedTestListener?.reportCn2Address(cn2Ip)
                                }
                                outer.speedTestListener?.reportCn2Status(server.cn2Check, speedVal.toFloat())

                                // The second testCn2Nodes call passes true where the first passed
                                // false, and hands the next step to Cn2DownloadCallback together
                                // with the load result speedVal.
                                NodeSpeedTester.getInstance().testCn2Nodes(bean.cn2_config.convertToUnifiedTrafficCn2Config(), true, 0,
                                    Cn2CheckCallback(outer),
                                    Cn2DownloadCallback(server, outer, speedVal, info, node)
                                )
                            }
                            // Returning here skips the random pick and callRequestFiveTuple below;
                            // when CN2 speed testing is on, the flow continues only through the
                            // speed-test callbacks.
                            return
                        }
                    }

                //随机cn2 ip
                if (!bean.cn2_config.cn2_load_ip.isNullOrEmpty()) {
                    val random = Random()
                    val index = random.nextInt(bean.cn2_config.cn2_load_ip.size)
                    // nextInt(size) always returns a value in 0 until size, so this check always
                    // holds once the list is non-empty.
                    if (index in 0 until bean.cn2_config.cn2_load_ip.size) {
                        server.cn2Check = 1
                        val address = bean.cn2_config.cn2_load_ip[index]
                        // A null entry still marks cn2Check as 1 and reports status 1, but
                        // server_addr keeps its previous value.
                        if (address != null) {
                            server.server_addr = address
                            outer.speedTestListener?.reportCn2Address(address)
                        }
                        outer.speedTestListener?.reportCn2Status(1)
                    }
                }
                // The download address is picked separately from the load address, so the two may
                // come from different positions in their lists.
                if (!bean.cn2_config.cn2_down_ip.isNullOrEmpty()) {
                    val random = Random()
                    val index = random.nextInt(bean.cn2_config.cn2_down_ip.size)
                    if (index in 0 until bean.cn2_config.cn2_down_ip.size) {
                        server.cn2DnCheck = 1
                        val address = bean.cn2_config.cn2_down_ip[index]
                        if (address != null) {
                            server.download_server_addr = address
                            outer.speedTestListener?.reportCn2Address(downloadAddress = address)
                        }
                        outer.speedTestListener?.reportCn2Status(cn2DnCheck = 1)
                    }
                }

                // The request continues to the five-tuple step only after both random picks.
                callRequestFiveTuple(outer, info, node, server)
            }else{
                // 未获取到cn2节点
                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    260,
                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(R.string.msg_game_cn2_null),
                    outer.constantBean.strategyKey(),
                    outer.constantBean.strategyValue(),
                )
            }
        }
    }
}
