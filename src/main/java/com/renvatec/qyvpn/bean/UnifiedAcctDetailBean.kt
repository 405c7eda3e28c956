/*
 * Holds account detail data in nullable fields that default to null, plus two nested types for the
 * object group and protocol lists.
 */
package com.renvatec.qyvpn.bean

/**
 * Every field is a var with a null default, so the class can be built with no arguments.
 */
data class UnifiedAcctDetailBean(
    var accelerate_object_group: List<AccelerateObjectGroup>? = null,
    var accelerate_object_support_mode_list: List<AccelerateObjectProtocol>? = null, // 加速协议列表
    var app_no: String? = null, // 游戏编号
    var client_type: Int? = null,
    var custom_config: Any? = null,
    var game_acct_permission: Int? = null, // 游戏帐号权限
    var is_config_limit: Int? = null,
    var login_app_package_name_list: List<String>? = null,
    var acct_flag: String? = null,
    var split_flow_flag: String? = null,
    var select_acct_flag: String? = null,
    var is_force_local_flag: Boolean? = null,

) {

    data class AccelerateObjectGroup(
        var accelerate_object_name: String? = null,
        var accelerate_object_name_en: String? = null,
        var accelerate_object_no: Int? = null
    )

    /**
     * These fields are vals with no defaults, so both must be passed when creating one, even as
     * null.
     */
    data class AccelerateObjectProtocol(
        val mode_name: String? ,
        val mode_order: Int?
    )

}
