/*
 * Callback that stores each received String in a shared Ref, replacing the earlier value.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

class IssueParamKeySetter2(val issueParamKey: Ref.ObjectRef<String>) : (String) -> Unit {
    override fun invoke(holder: String) {
        issueParamKey.element = holder
    }
}
