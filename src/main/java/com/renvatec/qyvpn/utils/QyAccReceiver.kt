/*
 * Receives acceleration broadcasts and passes them to the QyAccelerator instance when
 * getInstanceOrNull returns one. Intents addressed to another package, or carrying no extras, are
 * ignored. Otherwise the action decides which bundle keys are read: VPN events pass index, name,
 * code and extra; acceleration events pass an error code and message; log events go to
 * AccManager's debug log. Any Exception raised while dispatching is printed and swallowed.
 */
package com.renvatec.qyvpn.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.qy.library.common.QyConnectionStatus
import com.renvatec.qyvpn.QyAccelerator
import app.log.AccManager

/**
 * Description : 加速流程广播接收器
 */
class QyAccReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // 判断解决安全风险问题：只处理发给本应用的广播
            if (intent.`package` != context.packageName) return
            // 根据不同的 Intent action 进行事件分发
            intent.extras?.let { bundle ->
                QyAccelerator.getInstanceOrNull()?.run {
                    // Actions other than these three fall through and are dropped.
                    when (intent.action) {
                        "com.qy.vpn.event.broadcast" -> {
                            // Success is derived from the same VpnEnumIndexKey value that is sent
                            // as the first code, negated through QyConnectionStatus.isError.
                            notifyOnVpnEventCallBack(intent.action!!,
                                bundle.getInt("VpnEnumIndexKey"), bundle.getString("VpnEnumNameKey"), null, null,
                                bundle.getLong("VpnEnumCodeKey"), bundle.getString("VpnEnumExtraKey"),
                                isPureAccelerate = bundle.getBoolean("IsPureAccelerate"),
                                success = !QyConnectionStatus.isError(bundle.getInt("VpnEnumIndexKey")))
                        }
                        "com.qy.acc.event.broadcast" -> {
                            notifyOnVpnEventCallBack(intent.action!!,
                                bundle.getInt("AccErrCodeKey"), bundle.getString("AccErrMsgKey"),
                                isPureAccelerate = bundle.getBoolean("IsPureAccelerate"))
                        }
                        "com.qy.log.event.broadcast" -> {
                            AccManager.getInstance().logDebug(bundle.getString("VpnLogNameKey"))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

    }

}
