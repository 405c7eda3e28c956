/*
 * Maps a supported-protocol entry to its mode_name as a CharSequence, returning an empty string
 * when the entry or its mode_name is null.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.QyGameInfoBean

/**
 * 协议模式名称映射器
 * 将协议配置映射为模式名称字符串
 */
internal object ProtocolModeNameMapper : (QyGameInfoBean.Game.SupportProtocol?) -> CharSequence {

    override fun invoke(protocol: QyGameInfoBean.Game.SupportProtocol?): CharSequence {
        return protocol?.mode_name ?: ""
    }
}
