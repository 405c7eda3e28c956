/*
 * Plain data holders for domain split-flow settings: a name-server block of address and port maps
 * and lists, stun and srv ip/port pairs, and nested proxy, local DNS and Cn2 records with
 * defaults. No behavior is defined here.
 */
package com.renvatec.qyvpn.bean

/**
 * ns_server is a var and can be replaced after construction, while ns_p2p and ns_cs are fixed; all
 * three may be null.
 */
data class DomainSplitFlowConfig(
    var ns_server: NsServer?,
    val ns_p2p: StunIpPort?,
    val ns_cs: SrvIpPort?

) {

    data class HaProxy(
        var hapAddress: List<String>? = null, var exclusiveHapAddress: List<String>? = null
    )

    data class LocalInfo(val server: Server?) {
        /**
         * localdnsservers has no default, so every Server must be given it explicitly.
         */
        data class Server(
            var localaddress: String? = "",
            var localdnsserver: String? = "114.114.114.114",
            var localdnsservers: List<String>,
            var mark: Int? = 24
        )
    }


    data class Cn2Info(val server: Server?) {
        data class Server(
            var username: String? = "",
            var password: String? = "",
            var cn2Check: Int? = 0,
            var cn2DnCheck: Int? = 0,
            var server_addr: String? = "",
            var download_server_addr: String? = "",
            var portList: List<Int>? = arrayListOf(),
            var cn2Addrs: List<String>? = arrayListOf(),
            var cn2DownloadAddrs: List<String>? = arrayListOf(),
            var bgpAddrs: List<String>? = arrayListOf(),
            var cn2DnSwitch: Boolean? = true
        )
    }


    /**
     * The stun and srv lists default to empty and are non-null, so only the map and address fields
     * need null checks.
     */
    data class NsServer(
        var tcp_server_ip: Map<String, String>? = null,
        var server_ip: Map<String, String>? = null,
        var server_port: Map<String, ArrayList<Int>>? = null,
        var virtual_ip: ArrayList<String>? = null,
        var http_server_ip: String? = null,
        var http_server_port: Int? = null,
        var stun_ip: ArrayList<String> = arrayListOf(),
        var stun_port: ArrayList<Int> = arrayListOf(),
        var srv_ip: ArrayList<String> = arrayListOf(),
        var srv_port: ArrayList<Int> = arrayListOf()
    )

    /**
     * Ip and port lists are separate, and nothing here keeps their lengths equal.
     */
    data class StunIpPort(
        val stun_ip: List<String>?, val stun_port: List<Int>?
    )

    data class SrvIpPort(
        val srv_ip: List<String>?, val srv_port: List<Int>?
    )

}
