/*
 * Function object that assigns every received String to the wrapped Ref's element.
 */
package com.qy.req.requester

import kotlin.jvm.internal.Ref

class IssueParamKeySetterTwo(private val issueParamKey: Ref.ObjectRef<String>) : (String) -> Unit {
    override fun invoke(holder: String) {
        issueParamKey.element = holder
    }
}
