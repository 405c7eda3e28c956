/*
 * Ignores both arguments and returns Unit, for callers that need some callback.
 */
package com.renvatec.qyvpn.strategy

/**
 * 空回调（`(Boolean, String?) -> Unit`），不做任何处理。
 */
object Cn2NoopCallback : (Boolean, String?) -> Unit {
    override fun invoke(p1: Boolean, p2: String?) = Unit
}
