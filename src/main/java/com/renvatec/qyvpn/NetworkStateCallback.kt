/*
 * Watches connectivity changes. When a network becomes available, it logs it and updates the
 * shared request headers with a Network-Type value that AccManager works out for the application.
 * When a network is lost, it only logs.
 */
package com.renvatec.qyvpn

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import app.log.AccManager
import com.qy.req.requester.QyReqRequester

class NetworkStateCallback(
    val application: Application
) : ConnectivityManager.NetworkCallback() {
    /**
     * 网络可用的回调
     */
    override fun onAvailable(network: Network) {
        AccManager.getInstance().logDebug("=====网络状态变化====onAvailable===>$network")
        QyReqRequester.instance
            .updateCommonHeaderMap(
                mutableMapOf(
                    "Network-Type" to AccManager.getInstance().getRequestNetworkType(application)
                )
            )
    }

    /**
     * 网络丢失的回调
     */
    override fun onLost(network: Network) {
        AccManager.getInstance().logDebug("=====网络状态变化====onLost===>$network")
    }
}
