/*
 * Response handler with no resend. A throwable and message go straight to the listener through
 * RequestSender.notifyFailure, and success and finish pass to the listener.
 */
package app.http;

import android.os.Looper;

import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;

/**
 * 网络请求结果回调处理
 *
 */
public class ResponseCallbackHandler extends HttpResponseHandler {

    public final RequestListener listener;
    public final RequestSender sender;

    public ResponseCallbackHandler(RequestSender requestSender, Looper looper, boolean isAsync,
                                   RequestListener requestListener) {
        super(looper, isAsync);
        sender = requestSender;
        listener = requestListener;
    }

    @Override
    public void OO0OoO(Throwable throwable, String errMsg) {
        RequestSender.notifyFailure(sender, listener, throwable, errMsg);
    }

    @Override
    public void OOOOO0O() {
    }

    @Override
    public void OOooOOoOOooO() {
        listener.onFinish();
    }

    @Override
    public void o00O0(int statusCode, String response, HashMap<String, String> responseHeaders) {
        // If the listener's onSuccess throws, the throwable goes to this class's own failure
        // override with the response body as the message. The listener then gets onFailure with
        // -203 or -201 after a partly run onSuccess.
        try {
            listener.onSuccess(statusCode, response, responseHeaders);
        } catch (Throwable e) {
            OO0OoO(e, response);
        }
    }
}
