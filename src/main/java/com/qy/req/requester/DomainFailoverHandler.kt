/*
 * Acts as a continuation that is invoked with a string after a request has failed. A non-blank
 * string goes to retryCallback and nothing else happens. Otherwise, when a callback is set, it
 * dispatches an HttpErrorException2 through a RequestRecorder, reports the failure to the
 * requester with a request id taken from the request headers, and posts the final state update.
 * isNotNetWork is a shared Ref, so it is read when invoke runs, not at construction.
 */
package com.qy.req.requester

import android.content.Context
import com.qy.req.requester.listener.QyReqRequesterCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class DomainFailoverHandler(
    private val callback: QyReqRequesterCallback?,
    private val context: Context?,
    private val urlString: String?,
    private val reqFlagParam: Any?,
    private val isInternalToastErrMsg: Boolean?,
    private val stateListener: QyReqRequesterStateListener?,
    private val isNotNetWork: Ref.ObjectRef<Boolean>,
    private val httpCode: Int,
    private val errMsg: String?,
    private val requester: QyReqRequester,
    private val requestParam: String?,
    private val requestHeaderMap: Map<String?, String?>?,
    private val responseHeaderMap: Map<String?, List<String?>?>?,
    private val isSelfLoadingShow: Boolean?,
    private val retryCallback: QyReqRequester.RetryCallback?,
) : (String?) -> Unit {
    public override fun invoke(data: String?) {
        // Non-blank data short-circuits: only retryCallback runs, with no error dispatch, no
        // report and no state callback.
        if (!data.isNullOrBlank()) {
            this.retryCallback?.onRetry(data)
            return
        }

        // Without a callback, blank data also produces no report and no state callback.
        this.callback?.let {
            val recorder = QyReqRequester.RequestRecorder(
                context,
                urlString,
                reqFlagParam,
                this.callback,
                isInternalToastErrMsg,
                stateListener,
            )

            // The dispatched code is -2048 without network and otherwise the real httpCode.
            // reportHttpEvent below receives httpCode and errCode separately.
            recorder.dispatchError(
                QyReqRequester.HttpErrorException2(
                    if (isNotNetWork.element) -2048 else httpCode,
                    errMsg ?: "\u62a5\u9519\u4fe1\u606f\u4e3a\u7a7a",
                    urlString,
                )
            )

            // 无网络为 -2048，其他错误为 -1024
            var errCode = if (isNotNetWork.element) {
                -2048
            } else {
                -1024
            }

            // Example: with a blank errMsg and isNotNetWork true, the network message is used. A
            // non-blank errMsg always wins.
            val errInfo = if (!errMsg.isNullOrBlank()) {
                errMsg
            } else if (isNotNetWork.element) {
                "Network connection failed, please try again!"
            } else {
                "Data acquisition failed, please try again!"
            }

            // The key is appSecret2 lowercased with Locale.ROOT, so the lookup does not depend on
            // device locale. A missing entry gives a null requestId.
            val requestId = if (null != this.requestHeaderMap) {
                this.requestHeaderMap[this.requester.appSecret2?.lowercase(Locale.ROOT)]
            } else {
                null
            }
            this.requester.reportHttpEvent(
                urlString,
                this.requestParam,
                httpCode,
                errCode,
                errInfo,
                requestId,
                this.responseHeaderMap,
            )

            // The state callback is posted last, after the error dispatch and the report.
            this.requester.postStateCallback(isSelfLoadingShow, urlString, stateListener)
        }

        return
    }
}
