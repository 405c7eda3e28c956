/*
 * Holds an init configuration as nested mutable data classes: a list of extra attributes plus two
 * file records, each giving a URL, md5 and version.
 */
package com.renvatec.qyvpn.bean

/**
 * Every property defaults to null, so an absent part stays null and callers must null-check.
 */
data class UnifiedInitConfigBean(
        var global_extra_attr: List<GlobalExtraAttr>? = null,
        var global_route_file: GlobalRouteFile? = null,
        var process_black_file: ProcessBlackFile? = null
) {
    data class GlobalExtraAttr(
            var client_channel: String? = null,
            var client_version: String? = null,
            var desc: String? = null,
            var key: String? = null,
            var name: String? = null,
            var value: String? = null
    )

    /**
     * This has the same fields as ProcessBlackFile but is a separate type, so instances of the two
     * never compare equal.
     */
    data class GlobalRouteFile(
            var md5: String? = null,
            var url: String? = null,
            var version: String? = null
    )

    data class ProcessBlackFile(
            var md5: String? = null,
            var url: String? = null,
            var version: String? = null
    )
}
