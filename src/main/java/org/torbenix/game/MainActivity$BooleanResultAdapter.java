/*
 * Turns a Flutter method-channel reply into one boolean for MainActivity.ResultCallback. A success
 * reports true only when the reply equals Boolean.TRUE. Errors and unimplemented methods report
 * false, and a null callback makes every outcome a no-op.
 */
package org.torbenix.game;

import io.flutter.plugin.common.MethodChannel;

public class MainActivity$BooleanResultAdapter implements MethodChannel.Result {
    public final MainActivity.ResultCallback callback;

    public MainActivity$BooleanResultAdapter(MainActivity.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object result) {
        if (callback != null) {
            callback.onResult(Boolean.TRUE.equals(result));
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void notImplemented() {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
