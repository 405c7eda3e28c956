/*
 * Holds a nullable blacklist of apps, one string per app.
 */
package com.renvatec.qyvpn.bean

data class QySixFastBlackAppBean(
    val app_blacklist: List<String>?
)
