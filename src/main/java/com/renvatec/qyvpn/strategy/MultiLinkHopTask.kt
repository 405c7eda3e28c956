/*
 * Runs after multi-link hop detection and picks the next step from the collected hop array. When
 * hops exist, it saves the array to the main multi-link config file. If strategy.multiLinkNodes
 * has entries, it then starts zone node collection, with MultiLinkReportTask as the finish step.
 * Otherwise it completes a single-zone run: it reports reportHopNodes to the speed test listener
 * and requests CN2 nodes. When no hops were found, it reports failure through the VPN event
 * callback using the shared status code and message.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import java.io.File
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref
import app.log.AccManager
import org.json.JSONArray
import unnamed.AccResourceFiles

/**
 * 处理多线跳探测结果
 * 有结果时保存并继续收集各区服节点，无结果时回调失败
 */
class MultiLinkHopTask(
    private val multiLinkJsonArray: JSONArray,
    private val strategy: QyAccLagoMobileStrategy,
    private val reportHopNodes: ArrayList<QyAcctNodeBean.Node>,
    private val startTime: Long,
    private val gameInfo: QyAcctGameInfo,
    private val statusCode: Ref.ObjectRef<Int?>,
    private val errorMessage: Ref.ObjectRef<String?>
) : Function0<Unit> {

    override fun invoke() {
        // An empty array means no hop was detected, and the else branch treats that as failure.
        if (multiLinkJsonArray.length() > 0) {
            //这里使用主网后返回的多线跳
            AccManager.getInstance().logDebug("=====handle====multiLinkHop==main====ok=>mainMultiLinkNodesJsonAry: $multiLinkJsonArray")

            // The raw hop array is persisted to the main multi-link file before any collection, so
            // it is written even when no zone nodes follow.
            AccResourceFiles.getInstance().writeFile(
                File(AccResourceFiles.getInstance().getMainMultiLinkConfigPath(QyAccelerator.getInstanceOrNull()?.qyApplication)),
                multiLinkJsonArray.toString()
            )
            if (!strategy.multiLinkNodes.isNullOrEmpty()) {
                //设置进度条整个大数字
                QyAccelerator.getInstanceOrNull()?.handleNotifyOnAccAdditionalInfo("QyAccModuleServiceImplCallProgressTag", 32)
                // These new containers shadow the constructor's array. The collector fills them
                // per zone, and the report task receives the same instances to read after
                // collection ends.
                val multiLinkJsonArray = JSONArray()
                val nodes = hashMapOf<String, java.util.ArrayList<QyAcctNodeBean.Node>>()

                //直接用主网后返回的多线跳
                strategy.invokeCollectZoneNodes(
                    strategy.multiLinkNodes,
                    0,
                    callback = MultiLinkHopCollector(multiLinkJsonArray, nodes),
                    finishedCallback = MultiLinkReportTask(
                        multiLinkJsonArray,
                        strategy,
                        reportHopNodes,
                        nodes,
                        startTime,
                        gameInfo
                    )
                )
            } else {
                // port_scan_dur is read as a start timestamp and then replaced by the milliseconds
                // elapsed since it. For example, a start of 1000 read at 4500 stores 3500.
                strategy.bootTimeConsuming?.port_scan_dur?.toLong()?.let { strategy.bootTimeConsuming?.port_scan_dur = (System.currentTimeMillis() - it) }
                strategy.speedTestListener?.onSuccess(strategy.multiLinkNode?.belongZoneName, reportHopNodes)
                AccManager.getInstance().logDebug("=====单区服探测总耗时=>${(System.currentTimeMillis() - startTime) / 1000f}s")
                strategy.invokeRequestCn2Node(gameInfo)
            }
        } else {
            strategy.bootTimeConsuming?.port_scan_dur?.toLong()?.let { strategy.bootTimeConsuming?.port_scan_dur = (System.currentTimeMillis() - it) }

            // The Ref holders let earlier steps set the code and message after this task was
            // built. When no code was recorded, -1 is sent.
            QyAccelerator.getInstanceOrNull()
                ?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    statusCode.element ?: -1,
                    errorMessage.element, strategy.constantBean.zoneName, strategy.constantBean.pkgName
                )
        }
    }
}
