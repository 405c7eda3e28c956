/*
 * Finishes a multi-area hop probe when called as a no-argument function. It writes the collected
 * JSON array to a config file and turns the recorded port-scan start into an elapsed duration. It
 * then passes the hop nodes and area map to the speed-test listener, logs the total probe time and
 * requests a CN2 node for the game.
 */
package com.renvatec.qyvpn.strategy

import accel.Log
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import org.json.JSONArray
import unnamed.AccResourceFiles
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class MultiLinkReportTask(
    private val multiLinkJsonArray: JSONArray,
    private val strategy: QyAccLagoMobileStrategy,
    private val reportHopNodes: ArrayList<QyAcctNodeBean.Node>,
    private val areaNodeMap: HashMap<String, ArrayList<QyAcctNodeBean.Node>>,
    private val startTimeMillis: Long,
    private val gameInfo: QyAcctGameInfo
) : () -> Unit {
    override fun invoke() {
        reportMultiLinkHops()
    }

    fun reportMultiLinkHops() {
        // 回调数据写文件
        Log.holder.instance.logDebug("=====handle====multiLinkHop==other====ok=>otherMultiLinkNodesJsonAry: $multiLinkJsonArray")
        AccResourceFiles.getInstance()
            .writeFile(File(AccResourceFiles.getInstance().getOtherMultiLinkConfigPath(QyAccelerator.instanceOrNull?.qyApplication)), multiLinkJsonArray.toString())
        // Until this point port_scan_dur holds a start timestamp, and subtracting it from now
        // gives elapsed milliseconds; for example, a start of 1000 and a current time of 1500
        // gives 500.
        strategy.bootTimeConsuming?.port_scan_dur?.let {
            strategy.bootTimeConsuming?.port_scan_dur =
                System.currentTimeMillis() - it.toLong()
        }
        // The listener receives the zone name of the strategy's current multi-link node, not an
        // area taken from the map.
        strategy.speedTestListener?.onMultiLinkHopReport(strategy.multiLinkNode?.belongZoneName, reportHopNodes, areaNodeMap)
        // Dividing by 1000.0f gives fractional seconds, so 2500 ms is logged as 2.5s.
        Log.holder.instance.logDebug("=====多区服探测总耗时=>${(System.currentTimeMillis() - startTimeMillis) / 1000.0f}s")
        strategy.requestCn2Node(gameInfo = gameInfo)
    }

}
