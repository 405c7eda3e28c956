package com.renvatec.qyvpn.bean

import java.io.Serializable

/**
 * 加速双通道 的 配置类
 * @property isAutoDualChannel Boolean? 是否 开启 自适应 切换 双通道 模式
 * @property dualChannelConfigJson String? 双通道的 json配置
 * @property extraParam Any? 预留扩展字段
 */
data class QyAcctDualChannel constructor(
    var isAutoDualChannel: Boolean? = false,
    var dualChannelConfigJson: String? = null,
    var extraParam: Any? = null
) : Serializable
