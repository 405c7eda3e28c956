/*
 * Handles the main zone's multi-link probe result. When the result is non-empty, it picks a main
 * node and a backup node and narrows the strategy's exclusive-node flag, announcing it. It saves
 * the probe JSON when multi-link is supported. It then either applies node selection at once or
 * first probes the other zones and saves and reports their results. State comes in through Ref
 * holders and the strategy, so the node bean, zone list and error fields must be set before invoke
 * runs. An empty result reports the accumulated error instead.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import java.io.File
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AccResourceFiles

class MultiLinkMainProbeAction(
        private val multiLinkNodesJsonAry: JSONArray,
        private val nodeBeanRef: Ref.ObjectRef<AccLagoFastNodeBean?>,
        private val strategy: QyAccMobileStrategy,
        private val nodesRef: Ref.ObjectRef<ArrayList<AccLagoFastNodeBean>?>,
        private val nodeList: ArrayList<QyAcctNodeBean.Node>,
        private val startTimeMillis: Long,
        private val gameInfo: QyAcctGameInfo,
        private val useExclusiveNode: Boolean,
        private val errorCodeRef: Ref.ObjectRef<Int?>,
        private val errorMessageRef: Ref.ObjectRef<String?>,
) : () -> Unit {
    override fun invoke() {
        processMainMultiLink()
    }

    private fun processMainMultiLink() {
        if (multiLinkNodesJsonAry.length() > 0) {
            // The first entry of the node bean is the main node. The !! calls throw if the bean,
            // its node list or that entry is null, and indexing throws on an empty list.
            val accMainNodeBean = nodeBeanRef.element!!.nodes!![0]!!
            // 备用节点：公网IP与主节点不同且加速模式等于主节点的重试模式
            val accRetryNodeBean =
                nodeBeanRef.element!!.nodes!!.firstOrNull {
                    // Because the public IP must differ, the main node itself never matches. With
                    // no match the backup stays null and null is passed on as the retry node.
                    it?.publicip != accMainNodeBean.publicip && it?.accMode == accMainNodeBean.retryMode
                }
            AccManager.getInstance().logDebug("=====handle====multiLinkHop==main====ok=>mainMultiLinkNodesJsonAry: $multiLinkNodesJsonAry=>accMainNodeBean: $accMainNodeBean=>accRetryNodeBean: $accRetryNodeBean")
            // The flag can only stay true or turn false. It stays true only if it was already true
            // and the main node's node_source is "exclusive"; a null flag becomes false.
            strategy.useExclusiveNode =
                if (strategy.useExclusiveNode == true) accMainNodeBean.node_source == "exclusive" else false
            // The main node is attached to the event only when the exclusive flag survived;
            // otherwise null is sent.
            QyAccelerator.getInstanceOrNull()?.notifyOnAccExtraInfoEvent(
                    "QyAccProcessStrategyCallExtraTag",
                    QyAccelerator.AccEventType.UsedExclusiveNode,
                    accMainNodeBean.takeIf { strategy.useExclusiveNode == true },
                    strategy.constantBean.callbackParam(),
                    strategy.constantBean.callbackExtra()
            )
            //若支持多线路：保存主区多线路探测结果
            if (accMainNodeBean.isSupportMultiLink) {
                // The array is written as JSON text to a path derived from the application
                // instance, which may be null here.
                AccResourceFiles.instance.saveFile(
                        File(
                                AccResourceFiles.instance.getMainMultiLinkFilePath(
                                        QyAccelerator.getInstanceOrNull()?.qyApplication
                                )
                        ),
                        multiLinkNodesJsonAry.toString()
                )
            }

            //是否需要测试多区服====
            val otherZones = nodesRef.element

            // A null or empty zone list means only the main zone needs results, so the listener is
            // told and selection is applied right away.
            if (otherZones.isNullOrEmpty()) {
                //单服纯多线路探测
                strategy.speedTestListener?.onSpeedTestResult(
                        nodeBeanRef.element?.belongZoneName, nodeList
                )
                // Elapsed time is shown in seconds, e.g. 2500 ms prints 2.5s.
                AccManager.getInstance().logDebug("=====单区服探测总耗时=>${(System.currentTimeMillis() - startTimeMillis) / 1000F}s")
                strategy.applyNodeSelection(
                        gameInfo,
                        useExclusiveNode,
                        accMainNodeBean.convertNodeBeanToQyAcctNodeBean(),
                        accRetryNodeBean?.convertNodeBeanToQyAcctNodeBean(),
                        null
                )
                // Returning here keeps the multi-zone branch below from running.
                return
            }

            //多区服探测=====
            QyAccelerator.getInstanceOrNull()?.handleNotifyOnAccAdditionalInfo(
                    "QyAccModuleServiceImplCallProgressTag", 32
            )
            // Both collections fill across the per-zone callbacks and are read by the final
            // callback.
            val otherMultiLinkNodesJsonAry = JSONArray()
            val multiLinkNodesMap = HashMap<String, ArrayList<QyAcctNodeBean.Node>>()

            // Probing starts at index 0 of the zone list. The first lambda stores each zone's JSON
            // and report nodes, and the second saves, reports and applies selection.
            strategy.probeZoneNodesFrom(
                    otherZones,
                    0,
                    { areaName, multiLinkNodesJsonAry, reportMultiLinkHopNodes ->
                        otherMultiLinkNodesJsonAry.put(JSONObject().apply {
                            put("area", areaName)
                            put(
                                    "multiLink",
                                    multiLinkNodesJsonAry
                            )
                        })
                        // A repeated area name overwrites the map entry, while the JSON array
                        // keeps both entries.
                        multiLinkNodesMap[areaName] = reportMultiLinkHopNodes
                    },
                    {
                        AccManager.getInstance().logDebug("=====handle====multiLinkHop==other====ok=>otherMultiLinkNodesJsonAry: $otherMultiLinkNodesJsonAry")
                        //若支持多线路：保存其他区服多线路探测结果
                        if (accMainNodeBean.isSupportMultiLink)
                            AccResourceFiles.instance.saveFile(
                                    File(
                                            AccResourceFiles.instance.getOtherMultiLinkFilePath(
                                                    QyAccelerator.getInstanceOrNull()?.qyApplication
                                            )
                                    ),
                                    otherMultiLinkNodesJsonAry.toString()
                            )
                        strategy.speedTestListener?.onMultiZoneSpeedTestResult(
                                nodeBeanRef.element?.belongZoneName, nodeList, multiLinkNodesMap
                        )
                        AccManager.getInstance().logDebug("=====多区服探测总耗时=>${(System.currentTimeMillis() - startTimeMillis) / 1000F}s")
                        // Selection uses the same main and backup nodes as the single-zone path;
                        // other zones' results reach only the listener.
                        strategy.applyNodeSelection(
                                gameInfo, useExclusiveNode,
                                accMainNodeBean.convertNodeBeanToQyAcctNodeBean(),
                                accRetryNodeBean?.convertNodeBeanToQyAcctNodeBean(),
                                null
                        )
                    }
            )
        } else {
            // With no multi-link result, the error recorded earlier is reported, with code -1 when
            // none was set.
            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                    "QyAccProcessStrategyCallBackTag",
                    errorCodeRef.element ?: -1,
                    errorMessageRef.element,
                    strategy.constantBean.callbackParam(),
                    strategy.constantBean.callbackExtra()
            )
        }
    }
}
