/*
 * Accepts a (Boolean, String?) result and ignores it, for callers that require such a callback.
 */
package com.renvatec.qyvpn.strategy

/**
 * 空操作函数类
 */
object NoOpBoolStringHandler : (Boolean, String?) -> Unit {
    override fun invoke(p1: Boolean, p2: String?) {
        // 无操作
    }
}
