package com.renvatec.qyvpn.bean

import java.util.Random

/**
 * Every field defaults to null, so a bean with no nodes is valid; callers must check nodes and
 * each list before use.
 */
data class AccDomesticNodeMultiBean(
    val nodes: Map<String, List<Node>>? = null
) {

    /**
     * 加速器节点列表实体
     */
    data class Node(
        var end_zone: String? = null,
        var id: Int? = null,
        var is_lb: Int? = null,
        var lb_ip: String? = null,
        var lb_port: String? = null,
        var name: String? = null,
        var node_source: String? = null,
        var privateip: String? = null,
        var publicip: String? = null,
        var support_protocol: String? = null,
        var udping_port: List<Int>? = null,
        var upperlimituser: Int? = null
    ) {
        //转换udpPort为游戏加速节点bean
        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node {
            // The lb, privateip and upperlimituser fields are dropped. Each call draws a new random port, so two
            // conversions of one node may give different ports.
            return QyAcctNodeBean.Node(
                node_id = id,
                node_start_zone = end_zone,
                node_source = node_source,
                node_name = name,
                public_ip = publicip,
                support_protocol = support_protocol,
                // picks a random port from the list, or null when there is none
                udping_port = if (!udping_port.isNullOrEmpty()) udping_port!![Random().nextInt(udping_port!!.size)] else null
            )
        }
    }
}
