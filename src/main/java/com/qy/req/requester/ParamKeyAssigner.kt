/*
 * Assigns every string it is invoked with to the shared issueParamKey ref.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

internal class ParamKeyAssigner(
    private val issueParamKey: Ref.ObjectRef<String>,
) : (String) -> Unit {
    override fun invoke(str: String) {
        this.issueParamKey.element = str
    }
}
