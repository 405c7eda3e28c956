/*
 * Holds a user record as nested data classes: the outer bean wraps one optional entity and a Long,
 * and the entity gathers lists and objects of the smaller classes. Every property is nullable with
 * a null default, so each class can be built with no arguments. All classes implement Serializable
 * so the whole tree can be serialized together.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyUserInfoBean(
    var member: QyUserInfoEntity? = null,
    var server_at: Long? = null
) : Serializable {
    /**
     * Each nested type is Serializable because Java serialization of the outer bean fails on any
     * reachable object that is not.
     */
    data class QyUserInfoEntity(
        var uid: String? = null,
        var email: String? = null,
        var user_type: String? = null,
        var mobile: String? = null,
        var login_credential: String? = null,
        var member_name: String? = null,
        var member_pay_flag: Int? = null,
        var member_id: String? = null,
        var accounts: List<Account>? = null,
        var duration_account: List<AccountV2Level>? = null,
        var equities: Equities? = null,
        var acct_info: List<AcctInfo>? = null,
        var member_pwd: String? = null,
        var userBenefits: UserBenefits? = null,
    ) : Serializable {
        /**
         * Only amount is var, so it alone can change after construction.
         */
        data class Account(val account_type: String? = null, val duration_type: String? = null,var amount: Long? = null)
            :Serializable
        data class AccountV2Level(val duration_type: String? = null, val status: String? = null,val duration_expire_at: String? = null)
            :Serializable
        data class Equities(val label: String? = null, val online_device_count: Int? = null, val accelerate_device_count: Int? = null)
            :Serializable
        data class AcctInfo(var acct_role: String? = null, var role_expire_time: String? = null,var role_freeze_time: String? = null,var role_status: Int? = null)
            :Serializable

        /**
         * These flags are nullable Booleans, so null must be handled apart from false.
         */
        data class UserBenefits(
            val ACTIVITY_CENTER: Boolean? = null,
            val AVERT_EXTERNAL_ADV: Boolean? = null,
            val MB_PAYMENT_MEMBER: Boolean? = null,
            val PC_PAYMENT_MEMBER: Boolean? = null,
            val POINT_MEMBER: Boolean? = null,
            val PRIORITY_RECEPTION: Boolean? = null,
            val UNLIMITED_SPEEDUP: Boolean? = null,
            val ALONE_MEMBER: Boolean? = null
        ) : Serializable
    }
}
