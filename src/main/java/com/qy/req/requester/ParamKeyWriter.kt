/*
 * Writes each incoming string into the shared issueParamKey ref, dropping the old value.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

internal class ParamKeyWriter(
    private val issueParamKey: Ref.ObjectRef<String>,
) : (String) -> Unit {
    override fun invoke(str: String) {
        this.issueParamKey.element = str
    }
}
