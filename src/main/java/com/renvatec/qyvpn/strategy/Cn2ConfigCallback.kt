/*
 * Handles the reply to a CN2 route configuration request and writes the result into the shared
 * cn2Server object in place. On success it copies the returned load, download and BGP address
 * lists and the tun2socks ports. If isSpeedCn2 is on, it runs a load speed test and then a
 * download test, and hands the constructor's game and node data to Cn2DownloadResult. Otherwise it
 * picks random addresses and calls strategy.buildLinkConfig directly. A failure or a missing
 * cn2_config raises VPN event 261 or 260, unless strategy.errorFilter consumes the failure first.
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
import org.json.JSONArray
import res.ResourceIds
import unnamed.JsonUtils
import java.util.Random

class Cn2ConfigCallback(private val cn2Server: DomainSplitFlowConfig.Cn2Info.Server, private val strategy: QyAccMobileStrategy, private val gameInfo: QyAcctGameInfo,
                        private val flag: Boolean, private val primaryNode: QyAcctNodeBean.Node?, private val secondaryNode: QyAcctNodeBean.Node?, private val nodeJsonArray: JSONArray
) : QyReqRequesterAllCallback {

    override fun onFailure(errorMsg: String?, httpCode: Int, context: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====cn2====err=>($httpCode)$errorMsg")
        // When errorFilter returns true, no event is sent; both paths return false.
        if (strategy.errorFilter(httpCode, errorMsg)) return false

        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
            "QyAccProcessStrategyCallBackTag",
            261,
            QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_fail),
            strategy.constantBean.accType,
            strategy.constantBean.accId)
        return false
    }

    override fun onSuccess(response: String?, header: Any?, context: Any?) {
        val bean = JsonUtils.fromJson(response, AccCn2NodeInfoBean::class.java)
        if (bean?.cn2_config == null) {
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                "QyAccProcessStrategyCallBackTag",
                260,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(ResourceIds.Strings.msg_game_cn2_null),
                strategy.constantBean.accType,
                strategy.constantBean.accId)
            return
        }

        // Each list replaces the server field only when the response has it, so a list the
        // response omits keeps its earlier value.
        bean.cn2_config.cn2_load_ip?.let { cn2Server.cn2Addrs = it }
        bean.cn2_config.cn2_down_ip?.let { cn2Server.cn2DownloadAddrs = it }
        bean.cn2_config.cn2_bgp_ip?.let { cn2Server.bgpAddrs = it }

        // Null entries are skipped; if several entries are named tun2socks, the last one's port
        // wins.
        bean.cn2_config.proxy_port_list?.forEach {
            if (it?.proxy_name == "tun2socks") {
                cn2Server.portList = it.port
            }
        }

        if (QyAccelerator.getInstanceOrNull()?.qyAccConfig?.isSpeedCn2 == true) {
            NodeSpeedTester.getInstance().testCn2Nodes(bean.cn2_config.convertToUnifiedTrafficCn2Config(),
                false, 0, { errorCode, errorMsg ->
                    strategy.errorFilter(errorCode, errorMsg)
                }, { success, cn2Ip, speedVal ->
                    AccManager.getInstance().logDebug("======cn2测速Load结果==>isSuccess:$success,cn2Ip:$cn2Ip,speedVal:$speedVal")
                    // cn2Check becomes 1 only when hot update is open and the load test succeeded;
                    // otherwise it is 0.
                    cn2Server.cn2Check = if (strategy.isHotUpdateOpened && success) 1 else 0
                    // A null or empty IP leaves server_addr unchanged, but the status below is
                    // still reported.
                    cn2Ip?.takeIf { success && it.isNotEmpty() }?.also {
                        cn2Server.server_addr = it
                        strategy.speedTestListener?.reportAddress(it)
                    }
                    strategy.speedTestListener?.reportStatus(cn2Server.cn2Check, speedVal.toFloat())
                    // The download test (second argument true) starts only inside the load test's
                    // callback, so the two run in sequence, and the load speedVal is carried into
                    // Cn2DownloadResult.
                    NodeSpeedTester.getInstance().testCn2Nodes(
                        bean.cn2_config.convertToUnifiedTrafficCn2Config(),
                        true, 0, Cn2ProbeCallback(strategy), Cn2DownloadResult(
                            cn2Server, strategy, speedVal, gameInfo, flag,
                            primaryNode, secondaryNode, nodeJsonArray)
                    )
                })
            // Returning here skips the random pick and the buildLinkConfig call below.
            return
        }

        // Without speed testing, pick random load and download addresses
        bean.cn2_config.cn2_load_ip?.takeIf { it.isNotEmpty() }?.let {
            // nextInt(size) yields 0 to size-1; with 3 addresses, each is chosen with equal
            // chance.
            val index = Random().nextInt(it.size)
            if (index in it.indices) {
                // The check flag and status 1 are set even if the chosen entry is null, in which
                // case server_addr keeps its old value.
                cn2Server.cn2Check = if (strategy.isHotUpdateOpened) 1 else 0
                val cn2Ip = it[index]
                cn2Ip?.also {
                    cn2Server.server_addr = cn2Ip
                    strategy.speedTestListener?.reportAddress(cn2Ip)
                }
                strategy.speedTestListener?.reportStatus(1)
            }
        }

        bean.cn2_config.cn2_down_ip?.takeIf { it.isNotEmpty() }?.let {
            val index = Random().nextInt(it.size)
            if (index in it.indices) {
                // This sets the download-side flag, cn2DnCheck, independently of cn2Check.
                cn2Server.cn2DnCheck = if (strategy.isHotUpdateOpened) 1 else 0
                val cn2Ip = it[index]
                cn2Ip?.also {
                    cn2Server.download_server_addr = cn2Ip
                    strategy.speedTestListener?.reportAddress(downloadAddr = cn2Ip)
                }
                strategy.speedTestListener?.reportStatus(dnCheck = 1)
            }
        }
        strategy.speedTestListener?.onEvent(223)

        // This is a fallback: a non-empty BGP list still sets the flag from isHotUpdateOpened, so
        // with hot update closed it stays 0.
        if (cn2Server.cn2Check != 1) {
            cn2Server.bgpAddrs?.takeIf { it.isNotEmpty() }?.let {
                cn2Server.cn2Check = if (strategy.isHotUpdateOpened) 1 else 0
            }
        }

        if (cn2Server.cn2DnCheck != 1) {
            cn2Server.bgpAddrs?.takeIf { it.isNotEmpty() }?.let {
                cn2Server.cn2DnCheck = if (strategy.isHotUpdateOpened) 1 else 0
            }
        }
        // The cn2Server passed here carries every update made above.
        strategy.buildLinkConfig(gameInfo, flag, primaryNode, secondaryNode, nodeJsonArray, cn2Server)
    }
}
