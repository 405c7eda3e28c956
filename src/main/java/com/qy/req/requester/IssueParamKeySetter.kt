/*
 * Stores each received string in the shared issueParamKey ref, replacing its previous value.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

internal class IssueParamKeySetter(
    private val issueParamKey: Ref.ObjectRef<String>,
) : (String) -> Unit {
    override fun invoke(str: String) {
        this.issueParamKey.element = str
    }
}
