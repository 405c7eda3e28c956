package com.qy.req.requester.listener

import org.json.JSONException

/**
 * 请求结果回调
 */
interface QyReqRequesterCallback {

    /**
     * 回调成功
     * @param tag 请求方标签
     * @param data  数据， 可能为null, 需要手动处理
     * @param extra 额外参数信息
     */
    @Throws(JSONException::class)
    fun onSuccess(tag: String?, data: Any? = null, extra: Any? = null)
}
