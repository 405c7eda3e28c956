/*
 * Wraps the protocol-to-mode-name lookup as a Function1 object so it can be passed as a function
 * value.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean

//加速协议的模式名称，为空时返回空串
object AccelerateProtocolNameMapper : Function1<UnifiedAcctDetailBean.AccelerateObjectProtocol?, CharSequence> {
    override fun invoke(protocol: UnifiedAcctDetailBean.AccelerateObjectProtocol?): CharSequence {
        return (protocol)?.mode_name ?: ""
    }
}
