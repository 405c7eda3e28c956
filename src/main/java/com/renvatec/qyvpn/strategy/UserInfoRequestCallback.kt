/*
 * Turns the raw user-info response into a member entity. The JSON body must hold a member field,
 * whose string is parsed into the entity and passed to onUserInfo. Missing fields and request
 * failures go to the optional onError with a code and message.
 */
package com.renvatec.qyvpn.strategy

import app.log.AccManager
import com.renvatec.qyvpn.bean.QyUserInfoBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import unnamed.JsonUtils

/**
 * 用户信息请求回调
 * 处理登录用户信息请求的回调
 *
 * @param onUserInfo 用户信息回调
 * @param onError 错误回调
 */
internal class UserInfoRequestCallback(
    private val onUserInfo: (QyUserInfoBean.QyUserInfoEntity?) -> Unit,
    private val onError: ((Int, String?) -> Unit)?
) : QyReqRequesterAllCallback {

    /**
     * 请求成功
     * 解析用户信息并回调
     *
     * @param result 响应结果
     */
    override fun onSuccess(result: String?, url: Any?, req: Any?) {
        val jsonObject = JsonUtils.parseJsonObject(result)
        // A null parse result and a body without member both report code -1 with a fixed message.
        if (jsonObject == null || !jsonObject.has("member")) {
            onError?.invoke(-1, "login user info empty")
        } else {
            val user = JsonUtils.fromJson(
                jsonObject.getString("member"),
                QyUserInfoBean.QyUserInfoEntity::class.java
            )
            onUserInfo(user)
        }
    }

    /**
     * 请求失败
     * 记录错误日志并回调错误信息
     *
     * @param errMsg 错误消息
     * @param code 错误码
     * @return 始终返回false
     */
    override fun onFailure(errMsg: String?, code: Int, url: Any?): Boolean {
        AccManager.getInstance().logDebug("=====load====user====err=>($code)$errMsg")
        onError?.invoke(code, errMsg)
        // Always returns false to the requester after logging and forwarding the failure.
        return false
    }
}
