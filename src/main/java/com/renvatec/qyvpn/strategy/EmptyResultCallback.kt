/*
 * Accepts a success flag and a JSON string result and does nothing.
 */
package com.renvatec.qyvpn.strategy

/**
 * 空结果回调
 */
object EmptyResultCallback : (Boolean, String?) -> Unit {

    override fun invoke(isSuccess: Boolean, resJsonObj: String?) {
        // 空实现 — 不做任何处理
    }
}
