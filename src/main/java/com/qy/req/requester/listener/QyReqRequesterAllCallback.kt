package com.qy.req.requester.listener

/**
 * Extends the success callback with a failure path; callers check the returned Boolean to decide
 * whether default handling is still needed.
 */
interface QyReqRequesterAllCallback : QyReqRequesterCallback {

    /**
     * 请求有失败的情况
     * @param tag 请求方标签
     * @param code 错误码，默认-1024
     * @param extra 额外参数信息
     * @return 如果自行处理，返回true
     */
    fun onFailure(tag: String? = null, code: Int = -1024, extra: Any? = null): Boolean
}
