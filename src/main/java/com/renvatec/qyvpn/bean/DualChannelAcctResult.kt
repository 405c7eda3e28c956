/*
 * Holds a serializable record of dual-channel link measurements: a switch count plus a list of
 * samples, each pairing optional 4g and Wi-Fi statistics toward a node and toward a public target
 * with the channel switched to and a timestamp.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument instance starts at zero switches with an empty
 * mutable list.
 */
data class DualChannelAcctResult(
    var switch_times: Int = 0,
    var netLinkDetectionResult: ArrayList<NetLinkDetectionResult> = ArrayList()
) : Serializable {

    /**
     * Every nested class implements Serializable because serializing the outer object fails on any
     * reachable non-serializable field.
     */
    data class NetLinkDetectionResult(
        val network4gDetection: Network4gDetection? = null,
        val networkSwtichTo: String? = null,
        val networkWifiDetection: NetworkWifiDetection? = null,
        val timeStamp: Int? = 0
    ) : Serializable {

        data class Network4gDetection(
            val network4gToNode: Network4gToNode? = null,
            val network4gToPublic: Network4gToPublic? = null
        ) : Serializable {

            /**
             * Fields are nullable yet default to 0, so an absent value may read as null or 0.
             */
            data class Network4gToNode(
                val avg: Int? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable

            data class Network4gToPublic(
                val avg: Int? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable

        }


        data class NetworkWifiDetection(
            val networkWifiToNode: NetworkWifiToNode? = null,
            val networkWifiToPublic: NetworkWifiToPublic? = null
        ) : Serializable {

            /**
             * avg is a Long here, unlike the Int averages of the 4g classes.
             */
            data class NetworkWifiToNode(
                val avg: Long? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable

            data class NetworkWifiToPublic(
                val avg: Long? = 0,
                val max: Int? = 0,
                val min: Int? = 0,
                val standardDeviation: Int? = 0
            ) : Serializable
        }
    }
}
