/*
 * Singleton two-argument callback that discards its Boolean and String arguments.
 */
package com.renvatec.qyvpn.strategy

import kotlin.jvm.functions.Function2

internal object NoOpBoolCallback : Function2<Boolean, String?, Unit> {
    override fun invoke(p1: Boolean, p2: String?) {
        // Intentionally ignores the result.
    }
}
