/*
 * Holds optional per-session traffic statistics as a nullable list; each entry records area, DNS,
 * protocol, remote endpoint, sent and received byte counts, and app identity.
 */
package com.renvatec.qyvpn.bean

/**
 * ============================================================================
 * Update：会话统计信息
 * ============================================================================
 */
data class AdditionalSessionInfo(
    var sessionInfo: List<SessionInfo>? = null
) {

    /**
     * Every field is nullable and defaults to null, so an entry can be built with no arguments and
     * readers must handle any field being absent.
     */
    data class SessionInfo(
        var area: String? = null,
        var dns: String? = null,
        var protocol: Int? = null,
        var recvBytes: Int? = null,
        var remoteAddress: String? = null,
        var remotePort: Int? = null,
        var sendBytes: Int? = null,
        var appNo: Int? = null,
        var packageName: String? = null
    )
}
