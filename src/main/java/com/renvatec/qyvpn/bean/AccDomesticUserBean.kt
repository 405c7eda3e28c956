/*
 * Holds an optional member entity, server_at and status; every field defaults to null.
 */
package com.renvatec.qyvpn.bean

data class AccDomesticUserBean(
    var member: QyUserInfoBean.QyUserInfoEntity? = null,
    var server_at: Long? = null,
    var status: Int? = null
)
