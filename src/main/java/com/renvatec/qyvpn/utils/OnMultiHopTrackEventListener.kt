package com.renvatec.qyvpn.utils

/**
 * Told of the steps of the multi-link-hop probe (IcmpLormeVo): the node-list request and the ICMP
 * pings of the nodes.
 */
interface OnMultiHopTrackEventListener {
    fun onRequestNodeEvent(usedMills: Long, isSuccess: Boolean, apiUrl: String)

    fun onNodeIcmpPingEvent(isFinished: Boolean, icmpPingUsedMills: Long, icmpResultMap: LinkedHashMap<String, Int>, icmpTimeoutList: ArrayList<String>)
}
