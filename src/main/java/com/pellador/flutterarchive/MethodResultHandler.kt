/*
 * Turns the reply to a Flutter method-channel call into a ZipItemAction and resumes the suspended
 * coroutine waiting on it. "cancel" gives CANCEL and "skipItem" gives SKIP_ITEM, while any other
 * reply resumes with INCLUDE_ITEM.
 */
package com.pellador.flutterarchive

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MethodResultHandler(private val continuation: CancellableContinuation<ZipItemAction>) : MethodChannel.Result {

    override fun success(result: Any?) {
        Log.i("FlutterArchivePlugin", "invokeMethod - success: $result")
        when (result) {
            "cancel" -> continuation.resume(ZipItemAction.CANCEL)
            "skipItem" -> continuation.resume(ZipItemAction.SKIP_ITEM)
            else -> continuation.resume(ZipItemAction.INCLUDE_ITEM)
        }
    }

    /**
     * Errors and missing handlers also resume with INCLUDE_ITEM, so a failed call still lets the
     * item go into the archive.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.e("FlutterArchivePlugin", "invokeMethod - error: $errorMessage")
        continuation.resume(ZipItemAction.INCLUDE_ITEM)
    }

    override fun notImplemented() {
        Log.e("FlutterArchivePlugin", "invokeMethod - notImplemented")
        continuation.resume(ZipItemAction.INCLUDE_ITEM)
    }
}
