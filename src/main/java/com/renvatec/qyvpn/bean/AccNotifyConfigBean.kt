package com.renvatec.qyvpn.bean

import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * ============================================================================
 * Update：通知栏配置信息
 * ============================================================================
 */
data class AccNotifyConfigBean(
    var notifyGameName: String? = null,// 游戏名称
    var notifyGameTxtTitle: String? = null,// 通知文案标题
    @DrawableRes var notifyGameSmallLogo: Int? = -1,//系统图标
    @DrawableRes var notifyGameLargeLogo: Int? = -1,//游戏大图标
    var notifyClickParam: String? = null// 启动参数
) : Serializable
