/*
 * String callback; each call overwrites the private Ref's element, so the last call wins.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

class IssueParamKeySetterThree(
    private val issueParamKey: Ref.ObjectRef<String>,
) : (String) -> Unit {
    override fun invoke(holder: String) {
        issueParamKey.element = holder
    }
}
