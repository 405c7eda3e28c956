/*
 * Response handler that keeps every argument of a sendRequestRetrying call so it can reissue that
 * request once. Given a throwable and message, it checks the sender's shared authRetryEnabled
 * flag. If the flag is set, it clears the flag and calls sendRequestRetrying again with the stored
 * values, which attaches a fresh handler of this type. Otherwise the failure reaches the listener
 * through RequestSender.notifyFailure. Success and finish pass straight to the listener.
 */
package app.http;

import android.os.Looper;

import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 请求失败时将请求再发送一次
 *
 */
public class ReloginResponseHandler extends HttpResponseHandler {
    public final RequestSender sender;
    public final RequestListener listener;
    public final String url;
    public final List cookies;
    public final DefaultParamsMap params;
    public final HashMap headers;
    public final int mode;
    public final String tag;

    public ReloginResponseHandler(RequestSender sender, Looper looper,
                                  boolean isAsyncCallback, RequestListener listener, String url,
                                  DefaultParamsMap params, HashMap headers, List cookies, String tag,
                                  int mode) {
        super(looper, isAsyncCallback);
        this.sender = sender;
        this.listener = listener;
        this.url = url;
        this.cookies = cookies;
        this.params = params;
        this.headers = headers;
        this.tag = tag;
        this.mode = mode;
    }

    @Override
    public void OO0OoO(Throwable throwable, String errMsg) {

        // The flag lives on the sender, so clearing it before resending stops the second handler
        // from resending again. It also stops retries for later requests through the same sender.
        if (RequestSender.isAuthRetryEnabled(sender)) {
            RequestSender.setAuthRetryEnabled(sender, false);
            sender.sendRequestRetrying(url, params, headers, cookies, tag, mode, listener);
        } else {
            RequestSender.notifyFailure(sender, listener, throwable, errMsg);
        }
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
        listener.onSuccess(statusCode, response, responseHeaders);
    }
}
