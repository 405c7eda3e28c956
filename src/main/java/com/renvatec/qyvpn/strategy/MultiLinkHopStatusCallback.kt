/*
 * Reacts to load-state updates from IcmpLormeVo during a multi-link hop test. On IcmpExecOk it
 * unregisters itself and asks the strategy for the shortest path at hopIndex. It passes the
 * current error code, the status string, and a MultiLinkHopListHandler that reports the resulting
 * area list. LoadStart and IcmpPing are ignored. Any other state records a "getTestZoneNodes"
 * event when it comes from a check, and otherwise unregisters the callback. multiLinkNum and
 * errorCode are shared Ref holders, so their values are read when the callback fires, not when it
 * is built.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import app.log.IcmpLormeVo
import com.renvatec.qyvpn.QyAccelerator
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MultiLinkHopStatusCallback(
    val multiLinkNum: Ref.IntRef,
    val strategy: QyAccLagoMobileStrategy,
    val hopIndex: Int,
    val errorCode: Ref.ObjectRef<Int>,
    val paramObject: JSONObject
) : QyAccelerator.MultiLinkHopCallback {

    override fun onMultiLinkHopCallback(
        multiLinkHopLoadStatus: IcmpLormeVo.LoadState,
        curStatusReturnStr: String?,
        lastIcmpExecOkMills: Long,
        isFromCheck: Boolean,
        hasWifiOnFirstEnter: Boolean
    ) {
        AccManager.getInstance().logDebug(
            "execBusinessOperation==>onMultiLinkHopCallback-->multiLinkNum:${multiLinkNum.element}" +
                    "-->multiLinkHopLoadStatus: ${multiLinkHopLoadStatus}" +
                    "-->lastIcmpExecOkMills: ${lastIcmpExecOkMills}" +
                    "-->isFromCheck: ${isFromCheck}" +
                    "-->curStatusReturnStr: ${curStatusReturnStr}"
        )
        when (multiLinkHopLoadStatus) {
            IcmpLormeVo.LoadState.LoadStart -> {}
            IcmpLormeVo.LoadState.IcmpExecOk -> {
                // The registration is cleared before the shortest-path step is started.
                IcmpLormeVo.setMultiLinkHopCallback(null)
                strategy.invokeShortestPath(
                    hopIndex,
                    errorCode.element,
                    curStatusReturnStr,
                    MultiLinkHopListHandler(
                        strategy = strategy,
                        paramObject = paramObject,
                        hopCallback = this,
                        multiLinkNum = multiLinkNum
                    )
                )
            }

            IcmpLormeVo.LoadState.IcmpPing -> {}
            else -> {
                // When the call comes from a check, the callback stays registered and only an
                // event is tracked.
                if (isFromCheck) {
                    IcmpLormeVo.trackEvent("getTestZoneNodes", null)
                } else {
                    IcmpLormeVo.setMultiLinkHopCallback(null)
                }
            }
        }
    }

}
