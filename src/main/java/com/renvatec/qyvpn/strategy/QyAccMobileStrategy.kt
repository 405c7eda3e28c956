/*
 * Runs mobile game acceleration through multi-link hop probing. The strategy entry builds a hop
 * descriptor from the game's region and the configured hop count, then passes it to the hop looper
 * together with a MultiLinkHopHandler. When the looper reports ICMP success, the handler requests
 * candidate chains, picks a main chain by lowest first-node delay, trims every chain to the
 * configured node count, and probes the main chain's nodes. MultiLinkHopAppender and
 * MultiLinkMainProbeAction share one JSONArray, one node list and two Ref holders, so anything the
 * appender records is visible to the action, which then continues to the mobile node check or
 * reports a failure event. DomesticNodeSelectHandler turns a node-selection outcome into a chosen
 * node plus a retry node, or into an error code and message.
 */
package com.renvatec.qyvpn.strategy

import android.os.Handler
import app.log.AccManager
import app.log.IcmpLormeVo
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccDomesticNodeBean
import com.renvatec.qyvpn.bean.AccLagoFastNodeBean
import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import res.ResourceIds

/**
 * 移动游戏加速策略类
 * 继承自QyAccAbsProcessStrategy
 * 增加了多链路推荐节点加速相关逻辑
 */
class QyAccMobileStrategy : QyAccAbsProcessStrategy() {
    /**
     * Receives hop-loop progress for one game. The retry flag is passed through unchanged to
     * MultiLinkMainProbeAction, so a failed main-chain probe knows whether this run is already a
     * retry.
     */
    private class MultiLinkHopHandler(
        private val strategy: QyAccMobileStrategy,
        private val gameInfo: QyAcctGameInfo,
        private val retry: Boolean,
    ) : QyAccelerator.MultiLinkHopCallback {
        /**
         * Reacts to each hop-loop state. Only IcmpExecOk moves the flow forward. LoadStart and
         * IcmpPing are ignored. Any other state ends in a failure event, unless the call comes
         * from a check, in which case it is only tracked.
         */
        override fun onMultiLinkHopCallback(
            multiLinkHopLoadStatus: IcmpLormeVo.LoadState, curStatusReturnStr: String?,
            lastIcmpExecOkMills: Long, isFromCheck: Boolean, extraFlag: Boolean,
        ) {
            // Once the current acceleration has succeeded, later callbacks are dropped. If no
            // accelerator instance exists, the value is null and processing continues.
            val isAccSuccess = QyAccelerator.getInstanceOrNull()?.isCurAccSuccess()
            if (null != isAccSuccess && isAccSuccess) {
                return
            }
            // 每条链路最多使用的节点数,未配置或不大于0时为1
            val multiLinkNum = (if (strategy.delayDetectParam != null) {
                // The key is checked with has() before optInt, so a missing key falls through to
                // -1. Any value of 0 or less becomes 1, so multilink_num=3 keeps 3 nodes per
                // chain, while 0, a missing key or a null delayDetectParam all keep 1.
                if (strategy.delayDetectParam!!.has("multilink_num")) strategy.delayDetectParam!!.optInt("multilink_num") else -1
            } else -1).run { if (this <= 0) 1 else this }
            AccManager.getInstance().logDebug(
                "execAccOperation==>onMultiLinkHopCallback-->multiLinkNum:${multiLinkNum}-->multiLinkHopLoadStatus: $multiLinkHopLoadStatus-->lastIcmpExecOkMills: $lastIcmpExecOkMills-->isFromCheck: $isFromCheck-->curStatusReturnStr: $curStatusReturnStr"
            )
            // Any state not listed here, including failures, goes to the else branch.
            when (multiLinkHopLoadStatus) {
                IcmpLormeVo.LoadState.LoadStart, IcmpLormeVo.LoadState.IcmpPing -> {
                    // pass
                }

                IcmpLormeVo.LoadState.IcmpExecOk -> { // 请求多链路节点
                    // The ICMP cache is cleared before the chain request. The failure branch and
                    // the main probe action clear it in the same way.
                    IcmpLormeVo.clearCache(null)
                    // fallbackFlag takes priority. The game's SDK acc id is used only when
                    // fallbackFlag is null.
                    val toApiAccId = strategy.fallbackFlag ?: gameInfo.sdkUseGameAccInfo?.id
                    val gameId = strategy.resolveNodeId(gameInfo, true)
                    // The lambda receives the candidate chains. A null or empty list skips all
                    // selection and reports event 245.
                    strategy.requestMultiLinkHops(toApiAccId, gameId, curStatusReturnStr) { chains ->
                        if (!chains.isNullOrEmpty()) {
                            var nodeBeans: AccLagoFastNodeBean? = null
                            var otherNodeBeans: ArrayList<AccLagoFastNodeBean>? = null
                            // 默认选择第一个链路
                            var multiLinkHopResBean = chains[0]
                            // 如果有2个以上的链路，选择首节点延迟最小的链路
                            if (chains.size > 1) {
                                // 9999.0 acts as an upper bound. Because the test is a strict
                                // less-than, ties keep the earlier chain. For example, first-node
                                // delays of 40, 25 and 25 select the second chain.
                                var minimumDelay = 9999.0
                                chains.forEach {
                                    // 先对链路中的节点排序
                                    val nodes = it?.nodes
                                    if (null != nodes && nodes.size > 1) {
                                        // The nodes are sorted in place with DelayComparatorAlt so
                                        // that get(0) is the node this comparator ranks first. The
                                        // same lists are sorted again later with other
                                        // comparators.
                                        nodes.sortWith(MultiLinkResultCallback.DelayComparatorAlt())
                                    }
                                    if (!it?.nodes.isNullOrEmpty()) {
                                        val firstNodeDelay = it?.nodes?.get(0)?.delay
                                        if (firstNodeDelay != null && firstNodeDelay < minimumDelay) {
                                            minimumDelay = firstNodeDelay
                                            multiLinkHopResBean = it
                                        }
                                    }
                                }
                            }
                            val mainChain = multiLinkHopResBean
                            if (null != mainChain) {
                                // A fresh bean carries the main chain's area. Its node list is
                                // filled only from the main chain.
                                nodeBeans = AccLagoFastNodeBean(ArrayList(), area = mainChain.area)
                                // 排序后取前multiLinkNum个节点
                                mainChain.nodes?.let {
                                    // 先对链路中的节点排序
                                    if (it.size > 1) it.sortWith(MultiLinkResultCallback.DelayComparator2())
                                    for (node in it) {
                                        if (null == node) {
                                            continue
                                        }
                                        // Null nodes are skipped and do not count. With
                                        // multiLinkNum 2 and nodes [n1, null, n2, n3], the list
                                        // becomes n1 and n2.
                                        if (nodeBeans.nodes!!.size < multiLinkNum) {
                                            nodeBeans.nodes!!.add(node.convertToAccLagoFastNodeBean())
                                        } else {
                                            break
                                        }
                                    }
                                }
                                // Other chains are gathered only when there were several
                                // candidates. With a single chain, otherNodeBeans stays null.
                                if (chains.size > 1) {
                                    // 其他area的链路各取前multiLinkNum个节点,放到otherNodeBeans
                                    val otherList = ArrayList<MultiLinkHopResBean?>().apply {
                                        chains.forEach {
                                            // Filtering by area drops the main chain and every
                                            // other chain that shares its area. A null chain has a
                                            // null area, so it passes this test whenever the main
                                            // area is non-null, but it is then skipped below.
                                            if (it?.area != mainChain.area)
                                                add(it)
                                        }
                                    }
                                    otherList.forEach {
                                        if (null != it && !it.nodes.isNullOrEmpty()) {
                                            // 先对链路中的节点排序
                                            val nodes = it.nodes!!
                                            if (nodes.size > 1) {
                                                // Other chains use the plain DelayComparator, so
                                                // their node order can differ from that of the main
                                                // chain.
                                                nodes.sortWith(MultiLinkResultCallback.DelayComparator())
                                            }
                                            val otherNodeBean = AccLagoFastNodeBean(ArrayList(), area = it.area)
                                            for (node in it.nodes!!) {
                                                if (null == node) {
                                                    continue
                                                }
                                                // The size is checked before adding, so each
                                                // other-area bean also ends up with at most
                                                // multiLinkNum non-null nodes.
                                                if (otherNodeBean.nodes!!.size >= multiLinkNum) {
                                                    break
                                                }
                                                otherNodeBean.nodes!!.add(node.convertToAccLagoFastNodeBean())
                                            }
                                            // The list is created lazily, so it stays null rather
                                            // than empty when no other-area chain has nodes.
                                            if (null == otherNodeBeans) {
                                                otherNodeBeans = ArrayList()
                                            }
                                            otherNodeBeans!!.add(otherNodeBean)
                                        }
                                    }
                                }
                            }
                            // Probing starts only when the main bean has at least one node and its
                            // first entry is non-null. Otherwise event 246 is reported.
                            if (null != nodeBeans && !nodeBeans.nodes.isNullOrEmpty() && null != nodeBeans.nodes!![0]) {
                                // 通知加速进度,然后逐个检测主链路节点
                                QyAccelerator.getInstanceOrNull()?.handleNotifyOnAccAdditionalInfo(
                                    "QyAccModuleServiceImplCallProgressTag",
                                    31
                                )
                                // startMills is the fallback start time for the main-chain delay
                                // when the last node has no ICMP execution time.
                                val startMills = System.currentTimeMillis()
                                // This array and the list below are shared by both callbacks, so
                                // results recorded per node and the final main_chain entry end up
                                // in the same collections.
                                val multiLinksRsp = JSONArray()
                                // 主链路节点检测结果
                                val mainMultiLinkRsp = ArrayList<QyAcctNodeBean.Node?>()
                                // 主链路检测失败code
                                val mainMultiLinkFailCode = Ref.ObjectRef<Int?>()
                                // 主链路检测失败msg
                                val mainMultiLinkFailMsg = Ref.ObjectRef<String?>()

                                // Probing starts at index 0 of the trimmed main-chain nodes. The
                                // appender records node results, and the main probe action
                                // receives the overall mode and status.
                                strategy.pingZoneNodes(
                                    nodeBeans.nodes!!, 0,
                                    MultiLinkHopAppender(
                                        multiLinksRsp = multiLinksRsp, mainMultiLinkRsp = mainMultiLinkRsp,
                                        mainMultiLinkFailCode = mainMultiLinkFailCode,
                                        mainMultiLinkFailMsg = mainMultiLinkFailMsg
                                    ),
                                    MultiLinkMainProbeAction(
                                        multiLinkRspJArray = multiLinksRsp, multiLinkHopBean = nodeBeans,
                                        strategy = strategy, otherMultiLinkHopBeans = otherNodeBeans,
                                        mainLinkRsp = mainMultiLinkRsp, startMills = startMills,
                                        gameInfo = gameInfo, retry = retry, mainMultiLinkFailCode = mainMultiLinkFailCode,
                                        mainMultiLinkFailMsg = mainMultiLinkFailMsg
                                    )
                                )
                            } else {
                                // Event 246 means no usable main-chain node remained after
                                // selection and trimming.
                                QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                    broadcastTag = "QyAccProcessStrategyCallBackTag",
                                    eventType = 246,
                                    errorMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                                        ResourceIds.Strings.msg_multi_link_main_null
                                    ),
                                    appId = strategy.constantBean.appId, channelId = strategy.constantBean.channelId
                                )
                            }
                        } else {
                            // Event 245 means the chain request returned null or an empty list.
                            QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                                broadcastTag = "QyAccProcessStrategyCallBackTag",
                                eventType = 245,
                                errorMsg = QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                                    ResourceIds.Strings.msg_multi_link_data_null
                                ),
                                appId = strategy.constantBean.appId, channelId = strategy.constantBean.channelId
                            )
                        }
                    }
                }

                else -> {
                    // isFromCheck separates hop failures that are reported to the accelerator from
                    // those that are only tracked.
                    if (!isFromCheck) {
                        IcmpLormeVo.clearCache(null)
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            broadcastTag = "QyAccProcessStrategyCallBackTag",
                            eventType = 249,
                            errorMsg = StringBuilder().run {
                                append(
                                    QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                                        ResourceIds.Strings.msg_multi_link_icmp_fail
                                    )
                                )
                                append("(")
                                append("${multiLinkHopLoadStatus.name}")
                                append(")")
                            }.toString(),
                            appId = strategy.constantBean.appId, channelId = strategy.constantBean.channelId
                        )
                    } else { // 仅打点上报
                        // For check-originated failures, the cache is not cleared and no VPN event
                        // is sent. Only a tracking event is logged.
                        IcmpLormeVo.trackEvent("getAccZoneNodes", null)
                    }
                }
            }
        }
    }

    /**
     * 国内节点选择结果回调,匹配重试节点后回调选择结果
     * @param domesticNodeBean 可选的国内节点
     * @param gameInfo 当前游戏信息,为null时为测试
     * @param strategy 调用类
     * @param resultFun 结果回调
     * @param areaName 节点所属区域名
     */
    private class DomesticNodeSelectHandler(
        private val domesticNodeBean: AccDomesticNodeBean,
        private val gameInfo: QyAcctGameInfo?,
        private val strategy: QyAccMobileStrategy,
        private val resultFun: (QyAcctNodeBean.Node?, QyAcctNodeBean.Node?, Int?, String?) -> Unit,
        private val areaName: String?,
    ) : (Boolean, Boolean, String?, String?, Int?, String?, Float?, QyAcctNodeBean.Node?) -> Unit {
        /**
         * Picks a retry node: the first domestic node whose sip differs from the selected node's
         * public IP and whose accMode equals its retryMode. If selectedNode is null, both
         * comparisons are made against null. Success requires isSuccess and a non-blank nodeIp.
         * With a game, node mode and selection are recorded on nodeReporter. Without a game, it is
         * a test run and only the log marks it. Failure passes null nodes with code 253 for a
         * speed test or 257 otherwise.
         */
        override fun invoke(
            isSuccess: Boolean, isSpeedTest: Boolean, nodeName: String?, nodeIp: String?, nodePort: Int?,
            nodeMode: String?, speedVal: Float?, selectedNode: QyAcctNodeBean.Node?,
        ) {
            // 重试节点:与选中节点ip不同且模式相同
            val accRetryNodeBean = domesticNodeBean.nodes.firstOrNull {
                it?.sip != selectedNode?.public_ip && it?.accMode == selectedNode?.retryMode
            }
            AccManager.getInstance().logDebug(
                "======${if (gameInfo != null) "" else "(test)"}选择节点结果==>isSuccess:$isSuccess,isSpeedTest:$isSpeedTest,nodeIp:$nodeIp,nodePort:$nodePort,nodeMode:$nodeMode,speedVal:$speedVal,accRetryNodeBean:$accRetryNodeBean"
            )
            if (isSuccess && !nodeIp.isNullOrBlank()) {
                if (gameInfo != null) {
                    strategy.nodeReporter?.recordNodeMode(nodeMode)
                    strategy.nodeReporter?.recordSelectedNode(nodeIp, nodePort, nodeName, speedVal)
                }
                // The area name is attached to the selected node before it is returned, so callers
                // receive the node with its region.
                selectedNode?.belongAreaName = areaName
                resultFun(selectedNode, accRetryNodeBean?.convertNodeBeanToQyAcctNodeBean(), null, null)
                return
            }
            resultFun(
                null, null, if (isSpeedTest) 253 else 257,
                QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(
                    if (isSpeedTest) ResourceIds.Strings.msg_speed_test_fail else ResourceIds.Strings.msg_node_select_fail
                )
            )
        }
    }

    /**
     * 多链路中主链路上报结果回调类
     * @param multiLinkRspJArray 多链路中主链路上报结果
     * @param multiLinkHopBean 多链路中主链路结果bean
     * @param strategy 调用类
     * @param otherMultiLinkHopBeans 其它多链路结果bean数组
     * @param mainLinkRsp 最终主链路上报结果
     * @param startMills 请求上报开始时间
     * @param gameInfo 当前游戏信息
     * @param retry 是否失败重试
     * @param mainMultiLinkFailCode 主链路检测失败code
     * @param mainMultiLinkFailMsg 主链路检测失败msg
     */
    private class MultiLinkMainProbeAction(
        private val multiLinkRspJArray: JSONArray,
        private val multiLinkHopBean: AccLagoFastNodeBean,
        private val strategy: QyAccMobileStrategy,
        private val otherMultiLinkHopBeans: ArrayList<AccLagoFastNodeBean>?,
        private val mainLinkRsp: ArrayList<QyAcctNodeBean.Node?>,
        private val startMills: Long,
        private val gameInfo: QyAcctGameInfo,
        private val retry: Boolean,
        private val mainMultiLinkFailCode: Ref.ObjectRef<Int?>, private val mainMultiLinkFailMsg: Ref.ObjectRef<String?>,
    ) : MultiLinkResultCallback {
        /**
         * On success, computes the main-chain delay, appends a main_chain entry and continues to
         * the mobile node check. On failure, it tracks the error and sends one VPN event whose
         * type depends on the retry rules below.
         */
        override fun invoke(data: ArrayList<QyAcctNodeBean.Node?>, mode: String, status: Boolean) {
            // A failure with no recorded code or message still reports 200 and "ok", but it takes
            // the failure branch because status is false.
            val accResponseCode = if (status || null == mainMultiLinkFailCode.element) 200 else mainMultiLinkFailCode.element
            val accResponseMsg = if (status || null == mainMultiLinkFailMsg.element) "ok" else mainMultiLinkFailMsg.element
            IcmpLormeVo.clearCache(null)
            if (status) {
                val currentPingTime = System.currentTimeMillis()
                // 以最后一跳节点计算延迟
                val lastIcmpExecOk = multiLinkHopBean.nodes?.last()
                // 计算延迟
                val delay =
                    BigDecimal((currentPingTime - (lastIcmpExecOk?.icmpExecMills ?: startMills)).toDouble() / 1000).setScale(
                        2,
                        RoundingMode.HALF_UP
                    ).toDouble()
                // 构建主链路响应
                val mainLinkHopResBean = MultiLinkHopResBean(
                    icmpExecOK = status,
                    nodes = kotlin.collections.ArrayList(),
                    mode = mode,
                    area = multiLinkHopBean.area, chainType = "main_chain",
                    delay = delay
                )
                // 创建主链路JsonObject
                mainLinkHopResBean.toJsonObject(strategy.constantBean, backupPr = strategy.getAccLineNumber()).run {
                    // This main_chain object is appended after any single_chain entries already in
                    // the shared array. backupPr comes from getAccLineNumber().
                    multiLinkRspJArray.put(this)
                }
                // 移动终端多链路模式,主节点最终选择上报检测
                strategy.executeMobileNodeCheck(
                    gameInfo = gameInfo, mode = mode, currentPingTime = currentPingTime, data = data,
                    otherMultiLinkHopBeans = otherMultiLinkHopBeans, mainLinkRsp = mainLinkRsp, startMills = startMills
                )
            } else {
                // 打点上报
                AccTrackHelper.logEventTrack(
                    "getNodes", mapOf(
                        "status" to false,
                        "error_code" to accResponseCode,
                        "error_msg" to accResponseMsg
                    )
                )
                // 是否需要重连
                val needRetry =
                    AccelerateUtils.needReconnect(
                        accResponseCode,
                        accResponseMsg
                    ) && gameInfo.sdkUseGameAccInfo?.accMode != AccelerateUtils.DIRECT_MODE
                        && UserDataManager.instance.getQyAcctAutoReconn(strategy.context)
                // 是否只需要重连一次
                val retryOnce = (accResponseCode == QyConstant.ACCELERATOR_NO_NODE_CODE_V2
                        || accResponseCode == QyConstant.ACCELERATOR_NO_DEDICATED_VPN_NODE_ERROR_CODE
                        || accResponseCode == QyConstant.ACCELERATOR_NO_PUBLIC_VPN_NODE_ERROR_CODE)
                        && !QyAccelerator.getInstanceOrNull()?.qyApplication?.getString(QyConstant.ACCELERATOR_NO_DEDICATED_VPN_NODE_ERROR_MSG)
                    .isNullOrEmpty()
                // needRetry requires all three conditions: needReconnect agrees, the game's
                // accMode is not direct mode, and the user's auto-reconnect setting is on.
                // retryOnce requires one of three no-node codes plus a non-empty resource message.
                AccManager.getInstance().logError("getNodes加速失败====$needRetry==$accResponseCode==$accResponseMsg")
                // On a first attempt that needs a retry, the event type depends on retryOnce. On
                // an attempt that is already a retry, only retryOnce codes use the counter, and
                // everything else falls to the rewritten code.
                if (needRetry && !retry) {
                    // 是否已重连一次了
                    if (retryOnce) {
                        // acceleratorReconnectOnce is a shared counter. Each such report
                        // increments it and uses the new value as the event type, so repeated
                        // reports carry rising types.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            broadcastTag = QyConstant.ACCELERATOR_VPN_CALLBACK_NAME,
                            eventType = QyAccelerator.acceleratorReconnectOnce.addAndGet(1),
                            errorMsg = accResponseMsg, appId = strategy.constantBean.appId,
                            channelId = strategy.constantBean.channelId
                        )
                    } else {
                        // The code's decimal text has every "22" replaced by "88", so 1220 becomes
                        // 1880. A null code, or a result too large for Int, such as 2122222222
                        // becoming 2188888888, falls back to NODES_REQUEST_COMMON_ERROR.
                        QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                            broadcastTag = QyConstant.ACCELERATOR_VPN_CALLBACK_NAME,
                            eventType = (accResponseCode?.toString()?.replace("22", "88")?.toIntOrNull())
                                ?: EventConstants.NODES_REQUEST_COMMON_ERROR,
                            errorMsg = accResponseMsg, appId = strategy.constantBean.appId,
                            channelId = strategy.constantBean.channelId
                        )
                    }
                } else if (retry && retryOnce) {
                    // An attempt that is already a retry reports a retryOnce code through the same
                    // shared counter as the first-attempt path.
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        broadcastTag = QyConstant.ACCELERATOR_VPN_CALLBACK_NAME,
                        eventType = QyAccelerator.acceleratorReconnectOnce.addAndGet(1),
                        errorMsg = accResponseMsg, appId = strategy.constantBean.appId,
                        channelId = strategy.constantBean.channelId
                    )
                } else {
                    // Same rewrite, "22" becomes "88", so the no-retry path reports the same
                    // event as the retry path for the same failure code.
                    QyAccelerator.getInstanceOrNull()?.notifyOnVpnEventCallBack(
                        broadcastTag = QyConstant.ACCELERATOR_VPN_CALLBACK_NAME,
                        eventType = (accResponseCode?.toString()?.replace("22", "88")?.toIntOrNull())
                            ?: EventConstants.NODES_REQUEST_COMMON_ERROR,
                        errorMsg = accResponseMsg, appId = strategy.constantBean.appId,
                        channelId = strategy.constantBean.channelId
                    )
                }
            }
        }
    }

    /**
     * 记录主链路单个节点的检测结果
     */
    private class MultiLinkHopAppender(
        private val multiLinksRsp: JSONArray,
        private val mainMultiLinkRsp: ArrayList<QyAcctNodeBean.Node?>,
        private val mainMultiLinkFailCode: Ref.ObjectRef<Int?>,
        private val mainMultiLinkFailMsg: Ref.ObjectRef<String?>,
    ) : MultiLinkResultCallback {
        /**
         * Records one probed node per call. data must hold at least one element, since data[0] on
         * an empty list throws. The first element may be null, in which case sip and nodeName are
         * null and a null entry is still added to the node list.
         */
        override fun invoke(data: ArrayList<QyAcctNodeBean.Node?>, mode: String, status: Boolean) {
            val sipJsonObject = JSONObject()
            sipJsonObject.put("chain_type", "single_chain")
            sipJsonObject.put("sip", data[0]?.public_ip)
            sipJsonObject.put("status", status)
            sipJsonObject.put("nodeName", data[0]?.acceleroteNodeId)
            // 记录检测的节点
            mainMultiLinkRsp.add(data[0])
            multiLinksRsp.put(sipJsonObject)
        }
    }

    /**
     * 移动节点选择策略 -- 启动多链路跳点检测
     */
    override fun multiStrategyInner(
        gameInfo: QyAcctGameInfo, accPr: Int?, secretKey: String?, retry: Boolean,
        msgHandler: Handler, globalReturnFun: ((resultCode: Int, message: String) -> Unit)?,
        tryReturnFun: ((backupPr: Int, resultCode: Int, message: String) -> Unit)?,
    ) {
        // 本地缓存使用
        saveAccCache(gameInfo)
        // The recommended region's accZone takes priority over the SDK game info's accZone.
        val accGameTransId =
            gameInfo.recommendRegionInfo?.accZone ?: gameInfo.sdkUseGameAccInfo?.accZone
        // A null delayDetectParam gives -1, and a param without multilink_hop gives 1. Both, like
        // any non-positive configured value, end up as 1, so at least one hop is always allowed.
        val multiLinkHopSize = (delayDetectParam?.let { param ->
            param.takeIf {
                it.has("multilink_hop")
            }?.safeCall {
                optInt("multilink_hop")
            } ?: 1
        } ?: -1).run { if (this <= 0) 1 else this }
        // Without a hop looper, nothing further runs and no callback or event is produced for this
        // attempt.
        getMultiLinkHopLooper()?.let {
            var nodeHop: MultiLinkHopLooper.NodeHop? = null
            // The region id is tried in order: accZone parsed as an int, then accPr, then the
            // default region constant. A non-numeric accZone therefore falls through to accPr.
            Single(accGameTransId?.toIntOrNull() ?: accPr ?: QyConstant.ACCELERATOR_DEFAULT_REGION_ID)?.let {
                nodeHop = it.also { hop ->
                    hop.allowedHop = multiLinkHopSize
                    // The loop counter is reset to 0 before each run, so earlier runs do not count
                    // against allowedHop.
                    hop.loopCount.set(0)
                    // The zone id likewise prefers the recommended region's toZoneID over the SDK
                    // game acc id.
                    hop.zoneID = gameInfo.recommendRegionInfo?.toZoneID ?: gameInfo.sdkUseGameAccInfo?.id
                }
            }
            // The handler carries this strategy, the game and the retry flag. The looper reports
            // hop states back to it, and nodeHop is null only if the block above did not run.
            MultiLinkHopHandler(this, gameInfo, retry)?.let { handler ->
                it.multiLinkHopProcess(nodeHop, handler, retry = retry)
            }
        }
    }
}
