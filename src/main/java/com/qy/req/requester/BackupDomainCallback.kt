/*
 * Handles the reply to a backup-domain configuration request. On success it stores or clears the
 * cached JSON when caching is on, has the requester parse the data, then runs the completion
 * callback. On failure it advances the domain index and asks the requester to try the next domain.
 * The index is a Ref.IntRef shared with the caller, so every failure moves the same counter
 * forward.
 */
package com.qy.req.requester

import app.reqlog.LogHub
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import kotlin.jvm.internal.Ref

internal class BackupDomainCallback(
    private val cacheEnabled: Boolean?,
    private val requester: QyReqRequester,
    private val onComplete: (() -> Unit)?,
    private val curDomainIndex: Ref.IntRef,
    private val urlPath: String?,
    private val requestParam: String?,
    private val headers: Map<String, String>?,
) : QyReqRequesterAllCallback {

    override fun onSuccess(response: String?, reqFlag: Any?, url: Any?) {
        LogHub.getInstance().logMessage(
            "====initForBackupDomainData====请求成功===>response:${response}"
        )

        // A null or blank response clears the cached key instead of saving an empty value.
        if (!response.isNullOrBlank()) {
            if (this.cacheEnabled == true) {
                LogHub.getInstance().putPreferenceString(
                    requester.application,
                    "KeyBackupDomainConfigJson",
                    response
                )
            }
            LogHub.getInstance().logMessage(
                "====initForBackupDomainData====更新缓存"
            )
        } else {
            if (this.cacheEnabled == true) {
                LogHub.getInstance().removePreferences(
                    requester.application,
                    "KeyBackupDomainConfigJson"
                )
            }
            LogHub.getInstance().logMessage(
                "====initForBackupDomainData====删除缓存"
            )
        }

        // With caching on, the parser reads the stored value back. After a blank response, that
        // read follows the removal above, not the response itself.
        requester.parseBackupDomainData(
            if (this.cacheEnabled == true) {
                LogHub.getInstance().getPreferenceString(
                    requester.application,
                    "KeyBackupDomainConfigJson"
                )
            } else response
        )

        // Completion runs on the UI thread only when the activity exists and is neither finishing
        // nor destroyed. Otherwise it runs on the current thread.
        if (this@BackupDomainCallback.requester.activity?.run {
                !this.isFinishing && !this.isDestroyed
            } == true
        ) {
            this@BackupDomainCallback.requester.activity?.runOnUiThread {
                this.onComplete?.invoke()
            }
        } else {
            this.onComplete?.invoke()
        }
    }

    override fun onFailure(errMsg: String?, code: Int, url: Any?): Boolean {
        LogHub.getInstance().logMessage(
            "====initForBackupDomainData====请求报错==>curDomainIndex:${this.curDomainIndex.element}"
        )
        // Prefix increment: an index of 0 becomes 1 before the call, so the retry uses the next
        // domain and the shared ref keeps the new value.
        this@BackupDomainCallback.requester.requestWithBackupDomains(
            this.urlPath,
            this.requestParam,
            this.headers,
            this.cacheEnabled,
            ++this.curDomainIndex.element,
            this.onComplete,
        )

        // A false return makes CallbackHandler skip showRequestError, so this failed domain shows
        // no error message.
        return false
    }
}
