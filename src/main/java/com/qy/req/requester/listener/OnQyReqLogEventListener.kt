package com.qy.req.requester.listener

/**
 * Receives each log line of the requester.
 */
interface OnQyReqLogEventListener {
    fun onEvent(msg: String?)
}
