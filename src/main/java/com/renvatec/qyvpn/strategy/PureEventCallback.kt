/*
 * Binder stub that takes VPN service reports and replays them on the application's main thread.
 * Connection reports become a VPN event notification carrying timestamp and nodes. State reports
 * become an acceleration event notification. Messages tagged "QyPure" in any letter case are
 * logged. Reports with connected false are dropped, and nothing is posted when there is no
 * accelerator instance or application.
 */
package com.renvatec.qyvpn.strategy

import android.os.Handler
import com.renvatec.qyvpn.QyAccelerator
import app.log.AccManager
import unnamed.VpnServiceCallback

class PureEventCallback (private val process: QyPureAccelerateProcess) : VpnServiceCallback.Stub() {
    override fun reportConnection(tag: String?, connected: Boolean, code: Int, msg: String?, timestamp: Long, nodes: String?) {
        if (connected) {
            val application = QyAccelerator.getInstanceOrNull()?.qyApplication
            application?.mainLooper?.let {
                // Stub methods run on a binder thread, so the process is only notified from the
                // main looper.
                Handler(it).post {
                    postVpnBroadcast(process, code, msg, timestamp, nodes)
                }
            }
        }
    }

    override fun reportState(tag: String?, connected: Boolean, code: Int, msg: String?) {
        if (connected) {
            val application = QyAccelerator.getInstanceOrNull()?.qyApplication
            application?.mainLooper?.let {
                Handler(it).post {
                    postAccBroadcast(process, code, msg)
                }
            }
        }
    }

    override fun reportMessage(tag: String?, msg: String?) {
        // A null or blank tag fails. Otherwise both sides are lowercased, so "qypure" and "QYPURE"
        // match.
        if (tag?.isBlank() != true && tag?.lowercase() == "QyPure".lowercase()) {
            val application = QyAccelerator.getInstanceOrNull()?.qyApplication
            application?.mainLooper?.let { it ->
                Handler(it).post {
                    logMessage(msg)
                }
            }
        }
    }

    companion object {
        private fun postVpnBroadcast(
            process: QyPureAccelerateProcess,
            code: Int,
            msg: String?,
            timestamp: Long,
            nodes: String?
        ) {
            // The VPN and acceleration events differ only in the action string and in whether
            // timestamp and nodes are passed.
            process.notifyOnVpnPureEventCallBack(
                "com.qy.vpn.event.broadcast",
                code,
                msg,
                timestamp = timestamp,
                nodes = nodes
            )
        }

        private fun postAccBroadcast(process: QyPureAccelerateProcess, code: Int, msg: String?) {
            process.notifyOnVpnPureEventCallBack("com.qy.acc.event.broadcast", code, msg)
        }

        private fun logMessage(msg: String?) {
            AccManager.getInstance().logDebug(msg)
        }
    }
}
