/*
 * Holds a hop response: an area plus its nodes, where each node lists paths and per-path delays.
 * Each node and path can convert two ways: into the AccLagoFastNodeBean types, or into org.json
 * objects. Each node conversion calls the matching Path conversion for every path entry. In the
 * JSON form, null fields are left out as keys rather than written as values.
 */
package com.renvatec.qyvpn.bean

import org.json.JSONArray
import org.json.JSONObject

data class MultiLinkHopResBean(
    val area: String? = null,
    val nodes: ArrayList<Node>?
) {
    data class Node(
        var delay: Double? = null,
        var des: List<Double?>? = null,
        var host_name: String? = null,
        var id: Int? = null,
        var node_source: String? = null,
        var path: List<Path?>? = null,
        var publicip: String? = null,
        var support_protocol: String? = null,
        var udping_port: Int? = null,
        var zone_type: String? = null,
        var is_multilink_node: Boolean? = null
    ) {
        data class Path(
            var ip: String? = null,
            var tcp_port: List<Int>? = null,
            var udp_port: List<Int>? = null
        ) {
            fun convertToAccLagoFastPathBean(): AccLagoFastNodeBean.Node.Path {
                return AccLagoFastNodeBean.Node.Path(
                    ip = ip,
                    tcpPorts = tcp_port,
                    udpPorts = udp_port
                )
            }

            /**
             * ip is put even when null, and org.json's put with a null value removes the key, so a
             * missing ip gives no "ip" entry.
             */
            fun convertToLibPathJsonObject(): JSONObject {
                val libPathJsonObject = JSONObject()
                libPathJsonObject.put("ip", ip)
                // Each port list becomes a JSONArray in its original order. A null list adds no
                // key, while an empty list adds an empty array.
                tcp_port?.let { its ->
                    val tcpPortJsonArray = JSONArray()
                    for (tcpPort in its) {
                        tcpPortJsonArray.put(tcpPort)
                    }
                    libPathJsonObject.put("tcp_port", tcpPortJsonArray)
                }
                udp_port?.let { its ->
                    val udpPortJsonArray = JSONArray()
                    for (udpPort in its) {
                        udpPortJsonArray.put(udpPort)
                    }
                    libPathJsonObject.put("udp_port", udpPortJsonArray)
                }
                return libPathJsonObject
            }
        }

        /**
         * Null path entries stay null in paths, but mapNotNull drops null delays, so pathDelays
         * can be shorter than paths and misaligned with them. For example, des [12.5, null, 30.0]
         * gives [12.5f, 30.0f].
         */
        fun convertToAccLagoFastNodeBean(): AccLagoFastNodeBean.Node {
            return AccLagoFastNodeBean.Node(
                host_name = host_name,
                id = id,
                node_source = node_source,
                publicip = publicip,
                support_protocol = support_protocol,
                udping_port = udping_port,
                zone_type = zone_type,
                is_multilink_node = is_multilink_node,
                paths = path?.map { path -> path?.convertToAccLagoFastPathBean() },
                pathDelays = des?.mapNotNull { des -> des?.toFloat() },
                delaySum = delay?.toFloat()
            )
        }

        fun convertToLibNodeJsonObject(): JSONObject {
            val libNodeJsonObject = JSONObject()
            // The first TCP port found among the paths is used as the node's port
            var tcpPort: Int? = null
            path?.let { its ->
                val pathJsonArray = JSONArray()
                for (path in its) {
                    // Only the first path with a non-empty tcp_port sets tcpPort, and the null
                    // check stops later paths from overwriting it. For example, tcp_port lists []
                    // then [443, 8443] give port 443.
                    if (tcpPort == null &&
                        path?.tcp_port != null &&
                        path.tcp_port?.isNotEmpty() == true
                    ) {
                        tcpPort = path.tcp_port?.first()
                    }
                    // A null path entry is put into the array as a null element.
                    pathJsonArray.put(path?.convertToLibPathJsonObject())
                }
                libNodeJsonObject.put("path", pathJsonArray)
            }
            des?.let { its ->
                val desJsonArray = JSONArray()
                for (d in its) {
                    desJsonArray.put(d)
                }
                libNodeJsonObject.put("des", desJsonArray)
            }
            // toInt truncates toward zero, so a delay of 45.9 is written as 45.
            delay?.let { its ->
                libNodeJsonObject.put("delay", its.toInt())
            }
            // "port" appears only when some path had a TCP port, and "server" only when publicip
            // is set.
            tcpPort?.let {
                libNodeJsonObject.put("port", it)
            }
            publicip?.let {
                libNodeJsonObject.put("server", it)
            }
            return libNodeJsonObject
        }
    }
}
