/*
 * Function object returning a ContentEncoding's value as a CharSequence.
 */
package com.qy.req.requester

object ValueExtractor : (QyReqRequester.ContentEncoding) -> CharSequence {
    override fun invoke(contentEncoding: QyReqRequester.ContentEncoding) = contentEncoding.value
}
