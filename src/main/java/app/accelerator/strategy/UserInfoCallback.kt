/*
 * Routes the user-info response to either onEntity or onError. A network failure passes its code
 * and body to onError. A body that is not a JSON object, or that lacks a member key, reports -1.
 * Otherwise the member value is deserialized and handed to onEntity, whose parameter is nullable.
 * Because onError is optional, errors are dropped when it is null.
 */
package app.accelerator.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import unnamed.JsonUtils

/**
 * 通用请求用户信息公共处理的回调处理类
 */
internal class UserInfoCallback(
    private val onEntity: (QyUserInfoBean.QyUserInfoEntity?) -> Unit,
    private val onError: ((Int, String?) -> Unit)?
) : QyReqRequesterAllCallback {

    override fun onFailure(resp: String?, errCode: Int, respHandle: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====user====err=>($errCode)$resp")
        onError?.invoke(errCode, resp)
        return false
    }

    override fun onSuccess(resp: String?, request: Any?, respHandle: Any?) {
        val json = JsonUtils.parseJsonObject(resp)
        if (json == null || !json.has("member")) {
            onError?.invoke(-1, "login user info empty")
            return
        }
        onEntity.invoke(
            JsonUtils.fromJson(
                json.getString("member"), QyUserInfoBean.QyUserInfoEntity::class.java
            )
        )
    }
}
