/*
 * Delivers request outcomes to a QyReqRequesterCallback on the looper's thread, chosen by
 * msg.what. Code 0 carries a response that is converted to a string, code 1 passes msg.obj through
 * unconverted, and any other code is an error. An error goes to onFailure when the callback is a
 * QyReqRequesterAllCallback. Its boolean result decides whether showRequestError notifies the
 * state listener and may show a toast. Exceptions in the handling are caught and logged rather
 * than passed on.
 */
package com.qy.req.requester

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.reqlog.LogHub
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener

internal class CallbackHandler(
    looper: Looper,
    private val callback: QyReqRequesterCallback?,
    private val reqFlagParam: Any?,
    private val urlString: String?,
    private val stateListener: QyReqRequesterStateListener?,
    private val isInternalToastErrMsg: Boolean?,
    private val context: Context?,
) : Handler(looper) {
    /*
        检查及显示请求错误信息
        @param errMsg 错误信息
     */
    fun showRequestError(errMsg: String) {
        // An exception from the listener or the toast is only logged.
        try {
            this.stateListener?.onQyReqRequesterRequestErrMsg(errMsg, this.urlString)

            // Comparing with true lets a null flag mean no toast.
            if (true == this.isInternalToastErrMsg) {
                LogHub.getInstance().showToast(this.context, errMsg, true)
            }
        } catch (e: Exception) {
            LogHub.getInstance().logMessage("=====checkShowRequestErrMsg===>Err:${e.message}")
        }
    }

    /*
         处理消息
     */
    public override fun handleMessage(msg: Message) {
        try {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // If the conversion or onSuccess throws, a QyReqRequesterAllCallback receives
                    // the exception text as a failure, with msg.arg2 as the code. For a plain
                    // callback the exception is swallowed here.
                    try {
                        this.callback?.onSuccess(msg.obj?.toString(), this.reqFlagParam)
                    } catch (e: Exception) {
                        if (null != this.callback) {
                            val errMsg =
                                "Convert ${msg.obj} To String Failure, errMsg: ${e.message}"
                            if (this.callback is QyReqRequesterAllCallback) {
                                (this.callback as QyReqRequesterAllCallback).onFailure(
                                    errMsg,
                                    msg.arg2,
                                    this.urlString
                                )
                            }
                        }
                    }
                }

                1 -> {
                    // The literal text goes in the response slot, while msg.obj is passed
                    // unconverted as the third argument.
                    this.callback?.onSuccess(
                        "Response Data in resExtendData",
                        this.reqFlagParam,
                        msg.obj,
                    )
                }

                else -> {
                    // With no callback set, an error message does nothing: no listener call and no
                    // toast.
                    this.callback?.let {
                        val url = this.urlString
                        // Only an HttpErrorException2 supplies its errorInfo. Any other obj, or
                        // null, falls back to the generic text.
                        val objData = if (null != msg.obj && msg.obj is QyReqRequester.HttpErrorException2) {
                            msg.obj as QyReqRequester.HttpErrorException2
                        } else {
                            null
                        }
                        val errMsg = objData?.run {
                            errorInfo
                        } ?: "Data acquisition failed, please try again!"

                        // A plain callback has no onFailure, so for it the error is always shown.
                        // An AllCallback returning false suppresses it, as BackupDomainCallback
                        // does while retrying.
                        var callbackRet = true
                        if (it is QyReqRequesterAllCallback) {
                            callbackRet = it.onFailure(errMsg, msg.arg2, url)
                        }

                        if (callbackRet) {
                            showRequestError(errMsg)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogHub.getInstance().logMessage("=====handleMessage===>Err:${e.message}")
        }
    }
}
