package com.renvatec.qyvpn.bean

data class UnifiedUserInfoBean(
    var member_id: String? = null, // member id
    var member_name: String? = null,
) {

    /**
     * A passed entity is overwritten in place and returned; only a null argument creates a new
     * one.
     */
    fun convertToQyUserInfoEntity(entity: QyUserInfoBean.QyUserInfoEntity? = null): QyUserInfoBean.QyUserInfoEntity {
        return entity?.apply {
            // Qualified because inside apply a bare member_id or member_name means the entity's
            // own field.
            uid = this@UnifiedUserInfoBean.member_id
            member_name = this@UnifiedUserInfoBean.member_name
        } ?: QyUserInfoBean.QyUserInfoEntity(
            uid = member_id, member_name = member_name
        )
    }
}
