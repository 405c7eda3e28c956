package com.pellador.flutterarchive

import android.util.Log
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.oOoo00o0oO0o_2

class MethodResultHandler(private val continuation: oOoo00o0oO0o_2<ZipItemAction>) : MethodChannel.Result {

    override fun success(result: Any?) {
        Log.i("FlutterArchivePlugin", "invokeMethod - success: $result")
        // Only the strings "cancel" and "skipItem" change the outcome; any other reply, null
        // included, means INCLUDE_ITEM.
        when (result) {
            "cancel" -> continuation.oOoOo(ZipItemAction.CANCEL)
            "skipItem" -> continuation.oOoOo(ZipItemAction.SKIP_ITEM)
            else -> continuation.oOoOo(ZipItemAction.INCLUDE_ITEM)
        }
    }

    /**
     * Errors and a missing Dart handler also give INCLUDE_ITEM, as an unknown reply does.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.e("FlutterArchivePlugin", "invokeMethod - error: $errorMessage")
        continuation.oOoOo(ZipItemAction.INCLUDE_ITEM)
    }

    override fun notImplemented() {
        Log.e("FlutterArchivePlugin", "invokeMethod - notImplemented")
        continuation.oOoOo(ZipItemAction.INCLUDE_ITEM)
    }
}
