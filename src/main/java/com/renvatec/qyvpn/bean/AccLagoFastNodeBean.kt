/*
 * Holds one zone's fast nodes and converts them into QyAcctNodeBean nodes. Each Node passes its
 * id, source, host name, public IP, protocol, udping port, paths, path delays and delay sum into
 * positional constructor slots and leaves the other slots null. Path copies its port lists into
 * new mutable lists. Node also picks an acceleration mode from its protocol string, and the
 * opposite mode for a retry.
 */
package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator
import java.io.Serializable

data class AccLagoFastNodeBean(
        var nodes: @JvmSuppressWildcards ArrayList<Node?>? = null,
        var belongZoneId: Int? = null,
        var belongZoneName: String? = null,
) : Serializable {
    data class Node(
            var host_name: String? = null,
            var id: Int? = null,
            var node_source: String? = null,
            var publicip: String? = null,
            var support_protocol: String? = null,
            var udping_port: Int? = null,
            var zone_type: String? = null,
            var is_multilink_node: Boolean? = null,
            var paths: @JvmSuppressWildcards List<Path?>? = null,
            var pathDelays: @JvmSuppressWildcards List<Float>? = null,
            var delaySum: Float? = null
    ) : Serializable {
        data class Path(
                var ip: String? = null,
                var tcpPorts: List<Int>? = null,
                var udpPorts: List<Int>? = null,
                var proc: String? = "tcp"
        ) : Serializable {
            /**
             * Port lists are copied with toMutableList, so changing the converted path's lists
             * leaves this path's lists unchanged; null lists stay null.
             */
            fun convertToQyAcctNodePathBean(): QyAcctNodeBean.Node.Path {
                return QyAcctNodeBean.Node.Path(
                    this.ip,this.tcpPorts?.toMutableList(),this.udpPorts?.toMutableList(),this.proc
                )
            }
        }

        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node {
            // The arguments are positional, so their order must match the QyAcctNodeBean.Node
            // constructor; zone_type and is_multilink_node are not carried over.
            return QyAcctNodeBean.Node(
                this.id,
                null,
                this.node_source,
                this.host_name,
                null,
                this.publicip,
                this.support_protocol,
                this.udping_port,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                this.paths?.mapNotNull {
                    // A null path is left out of the converted list.
                    it?.convertToQyAcctNodePathBean()
                }?.toMutableList(),
                this.pathDelays?.toMutableList(),
                this.delaySum,
                null,
                null,
                null,
                null
            )
        }

        fun getAccMode(): QyAccelerator.AccMode {
            // Only an exact match with the proxy service flag selects TeldaRex; a null or any other
            // protocol string falls back to QyVpn.
            if (QyAccelerator.AccMode.TeldaRex.serviceFlag == support_protocol) {
                return QyAccelerator.AccMode.TeldaRex
            } else {
                return QyAccelerator.AccMode.QyVpn
            }
        }

        fun getRetryMode(): QyAccelerator.AccMode {
            // Always returns the mode that getAccMode did not pick: a TeldaRex node retries with
            // QyVpn, and every other node retries with TeldaRex.
            return if(getAccMode() == QyAccelerator.AccMode.TeldaRex){
                QyAccelerator.AccMode.QyVpn
            }else {
                QyAccelerator.AccMode.TeldaRex
            }
        }

        // An unset flag counts as supported
        fun isSupportMultiLink(): Boolean {
            // Gives false only when the flag is explicitly false; true or null both give true.
            return is_multilink_node?.let {
                true == is_multilink_node
            }?:run { true }
        }
    }

    fun convertNodesToQyAcctNodeList():List<QyAcctNodeBean.Node?>?{
        // Returns null rather than an empty list when nodes is null or empty.
        if(!this.nodes.isNullOrEmpty()){
            val nodeList = mutableListOf<QyAcctNodeBean.Node?>()
            // Null entries are skipped and order is kept, so [A, null, B] yields two converted
            // nodes, and a list holding only nulls yields an empty list.
            this.nodes?.forEach {
               it?.let {
                   nodeList.add(it.convertNodeBeanToQyAcctNodeBean())
               }
            }
            return nodeList
        }else{
            return null
        }
    }
}
