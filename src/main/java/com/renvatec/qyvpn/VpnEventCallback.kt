/*
 * Takes VPN service reports arriving through a binder stub and replays each one on the
 * application's main thread. Connection reports become a VPN event broadcast and state reports an
 * accelerator event broadcast, both sent through the accelerator, while plain messages go to the
 * debug log. If the accelerator has no application, the report is dropped.
 */
package com.renvatec.qyvpn

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.log.AccManager
import com.qy.library.common.QyConnectionStatus
import unnamed.VpnServiceCallback

class VpnEventCallback(
    private val accelerator: QyAccelerator
) : VpnServiceCallback.Stub() {

    companion object {
        private fun notifyVpnBroadcast(
            accelerator: QyAccelerator,
            code: Int,
            message: String?,
            elapsedTime: Long,
            apiPath: String?,
            success: Boolean
        ) {
            val action = "com.qy.vpn.event.broadcast"
            accelerator.notifyOnVpnEventCallBack(
                action,
                code,
                message,
                elapsedTime = elapsedTime,
                apiPath = apiPath,
                success = success
            )
        }

        /**
         * Unlike the VPN broadcast, this one sends no elapsed time or API path, so
         * notifyOnVpnEventCallBack's defaults apply to them.
         */
        private fun notifyAccBroadcast(
            accelerator: QyAccelerator,
            code: Int,
            message: String?,
            success: Boolean
        ) {
            val action = "com.qy.acc.event.broadcast"
            accelerator.notifyOnVpnEventCallBack(action, code, message, success = success)
        }

        private fun logMessage(message: String?) {
            AccManager.getInstance().logDebug(message)
        }
    }

    override fun reportConnection(
        page: String?,
        success: Boolean,
        code: Int,
        message: String?,
        elapsed: Long,
        api: String?
    ) {
        // Binder calls can arrive on a binder thread, so the notification is posted to the main
        // looper. It runs later, not before this method returns.
        accelerator.qyApplication?.mainLooper?.let { mainLooper ->
            Handler(mainLooper).post {
                // The service's flag here is IsPureAccelerate; success is whether the status is no error.
                notifyVpnBroadcast(accelerator, code, message, elapsed, api, !QyConnectionStatus.isError(code))
            }
        }
    }

    override fun reportState(page: String?, success: Boolean, code: Int, message: String?) {
        // Here the success flag is passed through unchanged, unlike reportConnection. The page
        // argument is not used.
        accelerator.qyApplication?.mainLooper?.let { mainLooper ->
            Handler(mainLooper).post {
                notifyAccBroadcast(accelerator, code, message, success)
            }
        }
    }

    /**
     * The domain argument is not used; only the message is logged.
     */
    override fun reportMessage(domain: String?, message: String?) {
        accelerator.qyApplication?.mainLooper?.let { mainLooper ->
            Handler(mainLooper).post {
                logMessage(message)
            }
        }
    }
}
