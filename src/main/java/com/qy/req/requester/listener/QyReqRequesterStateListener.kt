package com.qy.req.requester.listener

/**
 * Told of a request's error message, with the url it belongs to.
 */
interface QyReqRequesterStateListener {
    fun onQyReqRequesterRequestErrMsg(errMsg: String, url: String?)
}
