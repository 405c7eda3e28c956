package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * ============================================================================
 * Update：加速预前置 连接失败结果
 * ============================================================================
 */
data class AccPreFrontFailureBean(
    val eventCode: Int,// 启动结果状态码
    val eventMsg: String?// 错误提示
) : Serializable
