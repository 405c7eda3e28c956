/*
 * Holds a status and a nullable cn2_config with download, upload and BGP IP lists, an HTTP
 * endpoint, proxy ports and a threshold. The config copies itself field by field into
 * UnifiedTrafficLinkBean.Cn2Config, and getCurSpeedCn2List returns the download list when its flag
 * is true, otherwise the upload list.
 */
package com.renvatec.qyvpn.bean

data class AccCn2NodeInfoBean(
    val cn2_config: Cn2Config?,
    val status: Int?
) {
    data class Cn2Config(
        val cn2_down_ip: List<String>?,
        val cn2_load_ip: List<String>?,
        val cn2_bgp_ip: List<String>?,
        val http_domain: String?,
        val http_path: String?,
        val http_port: Int?,
        val proxy_port_list: List<ProxyPort?>?,
        val threshold: Int?
    ) {
        /**
         * During conversion, a null entry in proxy_port_list becomes a ProxyPort whose port and
         * proxy_name are both null.
         */
        data class ProxyPort(
            val port: List<Int>?,
            val proxy_name: String?
        )

        /**
         * 转换成 Cn2Config
         */
        fun convertToUnifiedTrafficCn2Config() = UnifiedTrafficLinkBean.Cn2Config(
            cn2_down_ip,
            cn2_load_ip,
            cn2_bgp_ip,
            http_domain,
            http_path,
            http_port,
            proxy_port_list?.map { UnifiedTrafficLinkBean.Cn2Config.ProxyPort(it?.port, it?.proxy_name) },
            threshold,
        )

        /**
         * 获取当前下载 or 上传 的 cn2 ip 列表
         */
        fun getCurSpeedCn2List(down: Boolean) = if (down) cn2_down_ip else cn2_load_ip
    }
}
