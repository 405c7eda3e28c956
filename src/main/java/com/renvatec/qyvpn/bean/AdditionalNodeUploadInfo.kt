/*
 * Holds a delay-detection report as nested, all-nullable data classes: an event name, a network
 * type string, an error code, an address, and separate local and tunnel measurements of delay,
 * packet loss and ping count.
 */
package com.renvatec.qyvpn.bean

/**
 * Every property is a nullable var with a null default, so an empty instance can be built and
 * filled in step by step.
 */
data class AdditionalNodeUploadInfo(
    var data: Data? = null,
    var errorCode: Int? = null,
    var eventName: String? = null,
    var type: String? = null, //网络类型: network, cn2，cn2Download，hap
    var address: String? = null,
) {
    enum class EventName {
        DELAY_DETECTION_CURRENT, //当前节点延时检测
        DELAY_DETECTION_AVERAGE, //平均节点延时检测
    }

    /**
     * typeName gives the string form of each type, while typeVal defaults to null, so Network
     * carries no second value.
     */
    enum class Type(val typeName: String, val typeVal: String? = null) {
        Network("network"),
        Cn2("cn2", "cn2_ip"),
        Cn2Download("cn2Download", "cn2_download_ip"),
        Hap("hap", "hap_ip"),
    }

    data class Data(
        var local: Local? = null,
        var tunnel: Tunnel? = null
    ) {
        data class Local(
            var delay: Delay? = null,
            var ip: String? = null, //本机经过哪个节点发出去的IP
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null //ping包次数
        ) {
            data class PackLoss(
                var loss_times: Int? = null, //丢包次数
                var unit: String? = null,   //丢包率单位
                var value: Int? = null    //丢包率（0,100]，丢包率=丢包次数/ping_times
            )

            data class Delay(
                var unit: String? = null,
                var value: Int? = null
            )
        }

        /**
         * Tunnel mirrors Local but declares its own nested PackLoss and Delay, so values from one
         * cannot be assigned directly to the other.
         */
        data class Tunnel(
            var delay: Delay? = null,
            var ip: String? = null,
            var pack_loss: PackLoss? = null,
            var ping_times: Int? = null //ping包次数
        ) {
            /**
             * For example, 3 losses in 10 pings gives a value of 30.
             */
            data class PackLoss(
                var loss_times: Int? = null, //丢包次数
                var unit: String? = null,   //丢包率单位
                var value: Int? = null    //丢包率（0,100]，丢包率=丢包次数/ping_times
            )

            data class Delay(
                var unit: String? = null,
                var value: Int? = null
            )
        }
    }
}
