/*
 * Holds a nullable Long plus an optional list of per-area delays.
 */
package com.renvatec.qyvpn.bean

data class SpeedDelayBean(
    val data: Long?,
    val delay: List<PingDelay>?
) {
    data class PingDelay(
        val area: String?,
        val delay: Int?
    )
}
