package com.renvatec.qyvpn.bean

import com.renvatec.qyvpn.QyAccelerator

data class AccDomesticNodeBean(
    val nodes: List<Node?>? = null
) {
    data class Node(
        val name: String? = null,
        val node_source: String? = null,
        val private_ip: String? = null,
        val oport: Int? = null,
        val sid: Int? = null,
        val sip: String? = null,
        var support_protocol: String? = null,
        val udping_port: Int? = null,
    ) {
        /**
         * Only an exact match with the TeldaRex service flag selects TeldaRex; null or any other
         * protocol falls back to QyVpn.
         */
        val accMode
            get() = if (QyAccelerator.AccMode.TeldaRex.serviceFlag == support_protocol) QyAccelerator.AccMode.TeldaRex else QyAccelerator.AccMode.QyVpn

        /**
         * Always the opposite of accMode, so a retry switches to the other mode.
         */
        val retryMode
            get() = if (accMode == QyAccelerator.AccMode.TeldaRex) QyAccelerator.AccMode.QyVpn else QyAccelerator.AccMode.TeldaRex

        /**
         * 转换 Node 为 QyAcctNodeBean
         */
        fun convertNodeBeanToQyAcctNodeBean(): QyAcctNodeBean.Node = QyAcctNodeBean.Node(
            node_id = sid,
            node_source = node_source,
            node_name = name,
            public_ip = sip,
            support_protocol = support_protocol,
            udping_port = udping_port,
        )
    }

    /**
     * 转换 nodes 为 QyAcctNodeBean 中的 nodes
     */
    fun convertNodesToQyAcctNodeList(): List<QyAcctNodeBean.Node>? {
        // Empty or null nodes give null rather than an empty list; null entries are skipped, so a
        // non-null result may still be empty.
        return if (nodes.isNullOrEmpty()) null else nodes.mapNotNullTo(mutableListOf()) {
            it?.convertNodeBeanToQyAcctNodeBean()
        }
    }
}
