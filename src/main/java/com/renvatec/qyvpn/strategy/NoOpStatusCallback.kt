/*
 * Holds a status callback taking a flag and a message that does nothing.
 */
package com.renvatec.qyvpn.strategy

val NoOpStatusCallback =
    (
        fun(
            b: Boolean,
            msg: String?,
        ) {
        }
    )
