package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable

/**
 * 云加速_acct节点实体
 */

data class QyAcctNodeBean(var node_list: List<Node>? = null) : Serializable {

    /**
     * Every field is nullable with a default, so a Node can be built with missing values.
     */
    data class Node(
        var node_id: Int? = null,
        var node_start_zone: String? = null,
        var node_source: String? = null,
        var node_name: String? = "",
        var private_ip: String? = null,
        var public_ip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var node_icon_url: String? = null,
        var limit_user: Int? = null,
        var online_num: Int? = null,
        var udping_zone_list: MutableList<String>? = null,

        var node_no: Long? = null,
        var link_type: String? = null,
        var ping_ports: MutableList<Int>? = null,
        var paths: MutableList<Path>? = null,

        var pathDelays: MutableList<Float>? = null,
        var delaySum: Float? = null,
        var belongAreaName: String? = null,
        var tag: Any? = null,
        var flag: Any? = null,
        var extra: Any? = null
    ) : Serializable {
        /**
         * Only an exact match of support_protocol with TeldaRex's serviceFlag selects TeldaRex; a
         * null, empty or unknown protocol falls back to QyVpn.
         */
        val accMode: QyAccelerator.AccMode
            get() = if (QyAccelerator.AccMode.TeldaRex.serviceFlag == support_protocol) QyAccelerator.AccMode.TeldaRex else QyAccelerator.AccMode.QyVpn

        /**
         * Always the mode opposite to accMode, so a retry switches protocol: a TeldaRex node
         * retries as QyVpn and a QyVpn node as TeldaRex.
         */
        val retryMode: QyAccelerator.AccMode
            get() = if (accMode == QyAccelerator.AccMode.TeldaRex) QyAccelerator.AccMode.QyVpn else QyAccelerator.AccMode.TeldaRex

        /**
         * When proc is not given, it defaults to "tcp".
         */
        data class Path(
            var ip: String? = null,
            var tcpPorts: MutableList<Int>? = null,
            var udpPorts: MutableList<Int>? = null,
            var proc: String? = "tcp",
        ) : Serializable
    }

}
