/*
 * Receives the result of a CN2 download speed test for one server and records it on that server.
 * It reports the result to the strategy's speed-test listener, then moves on to the five-tuple
 * request.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.DomainSplitFlowConfig
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import acct.AcctEventListener

/**
 * 辅助类：Cn2下载结果回调函数类
 */
class Cn2DownloadResultHandler(
    private val server: DomainSplitFlowConfig.Cn2Info.Server,
    private val strategy: QyAccLagoMobileStrategy,
    private val pathIndex: Int,
    private val gameInfo: QyAcctGameInfo,
) : (Boolean, String?, Int) -> Unit {
    override fun invoke(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        onCn2DownResult(isDownSuccess, cn2DownIp, speedDownVal)
    }

    private fun onCn2DownResult(isDownSuccess: Boolean, cn2DownIp: String?, speedDownVal: Int) {
        AccManager.getInstance().logDebug("======cn2测速Down结果==>isDownSuccess:$isDownSuccess,cn2DownIp:$cn2DownIp,speedDownVal:$speedDownVal")
        // The boolean is stored as 1 or 0, and that stored value is what the listener receives as
        // downCheck.
        val downFlag = if (isDownSuccess) 1 else 0
        server.cn2DnCheck = downFlag
        // The download address is replaced only when the test passed and returned a non-empty IP;
        // otherwise the server keeps its previous address.
        if (isDownSuccess && !cn2DownIp.isNullOrEmpty()) {
            server.download_server_addr = cn2DownIp
            val speedTestListener: AcctEventListener? = strategy.speedTestListener
            speedTestListener?.onDownloadServerAddr(cn2DownIp)
        }
        val speedTestListener: AcctEventListener? = strategy.speedTestListener
        speedTestListener?.onSpeedTestResult(downCheck = server.cn2DnCheck, downSpeed = speedDownVal.toFloat())
        // This runs whether the test passed or failed.
        strategy.invokeRequestFiveTuple(gameInfo, server)
    }
}
