package com.renvatec.qyvpn.bean

/**
 * 通用并行 请求接口的 结果封装类
 * @property isSuccess Boolean 是否成功
 * @property okJsonStr String? 成功返回的json
 * @property errMsg String? 失败信息
 * @property httpCode Int? http状态码
 */
data class QyCommonParallelApiResult(
    val isSuccess: Boolean,
    val okJsonStr: String? = null,
    val errMsg: String? = null,
    val httpCode: Int? = null
)
