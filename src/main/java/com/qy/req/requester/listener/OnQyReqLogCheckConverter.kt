package com.qy.req.requester.listener

/**
 * Replaces the requester's own decoding of a log text.
 */
interface OnQyReqLogCheckConverter {
    fun onCheckConvert(txt: String?): String?
}
