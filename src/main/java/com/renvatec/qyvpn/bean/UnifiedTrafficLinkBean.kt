package com.renvatec.qyvpn.bean

/**
 * Every section defaults to null, so callers must handle a missing config.
 */
data class UnifiedTrafficLinkBean(
    var cn2_config: Cn2Config? = null,
    var five_tuple_config: FiveTupleConfig? = null
) {
    data class FiveTupleConfig(
        val exclusive_node_list: List<String>? = null, // 独享加速线路
        val node_list: List<String>? = null, // 备用（公共）加速线路
    )

    data class Cn2Config(
        val cn2_down_ip: List<String>? = null, // 下载使用链路
        val cn2_load_ip: List<String>? = null, // 上传使用链路
        val cn2_bgp_ip: List<String>? = null, // 默认优质线路
        val http_domain: String? = null, // The option is the link detection domain name
        val http_path: String? = null, // The option is the link detection test url
        val http_port: Int? = null, // The option is the link detection port
        val proxy_port_list: List<ProxyPort>? = null,
        val threshold: Int? = null,
    ) {
        data class ProxyPort(
            val port: List<Int>? = null,
            val proxy_name: String? = null
        )

        /**
         * Returns the download list when isDownload is true, otherwise the upload list; the result
         * is null if that list is absent, with no fallback to cn2_bgp_ip.
         */
        fun getCurSpeedCn2List(isDownload: Boolean): List<String>? =
            if (isDownload) cn2_down_ip else cn2_load_ip
    }
}
