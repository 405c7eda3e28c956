/*
 * Overwrites the shared issueParamKey ref with each string passed in, so holders see it.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

internal class IssueParamKeyUpdater(
    private val issueParamKey: Ref.ObjectRef<String>,
) : (String) -> Unit {
    override fun invoke(str: String) {
        this.issueParamKey.element = str
    }
}
