/*
 * Passes each ping result from the node speed tester on to the accelerator, but only while the
 * accelerator's pingTimer is set. Completion is ignored.
 */
package com.renvatec.qyvpn

import app.log.NodeSpeedTester

class NodeStatusListener(
    private val accelerator: QyAccelerator
) : NodeSpeedTester.PingCallback {
    override fun onPingResult(
        receive: Boolean,
        timestamp: Long,
        lossRate: Float,
        lastDelay: Long,
        dispersion: Float,
        medianFactor: Float,
        currentIndex: Int,
        ip: String?
    ) {
        if (accelerator.pingTimer != null) {
            // A received ping is reported as "OK" and a missed one with a hint about the node's IP
            // or port. The ip argument is not passed on.
            val isOk = if (receive) "OK" else "Please check node IP or port"
            accelerator.notifySpeedPingTask(
                receive,
                isOk,
                timestamp,
                lossRate,
                lastDelay,
                dispersion,
                medianFactor,
                currentIndex
            )
        }
    }

    override fun onComplete() {}
}
