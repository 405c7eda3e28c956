/*
 * Holds two required node string lists and a status code; nothing here is nullable.
 */
package com.renvatec.qyvpn.bean

data class AccFiveTupleNodeBean(
    val exclusive_node_list: List<String>,
    val node_list: List<String>,
    val status: Int
)
