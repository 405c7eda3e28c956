/*
 * Response handler that keeps every argument of a sendRequest call so it can reissue the request
 * once through sendRequest, which attaches a new handler of this type. A resend happens only while
 * the sender's shared authRetryEnabled flag is true. The flag is cleared before resending, so the
 * new handler reports its failure instead of retrying again. Success and finish go straight to the
 * listener.
 */
package app.http;

import android.os.Looper;

import com.baidu.passbqt.http.HttpErrorException;
import com.baidu.passbqt.http.HttpResponseHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 请求失败时将请求再发送一次，304 错误不重发
 *
 */
public class RetryResponseHandler extends HttpResponseHandler {
    public final RequestSender sender;
    public final RequestListener listener;
    public final String url;
    public final List cookies;
    public final DefaultParamsMap params;
    public final HashMap headers;
    public final int mode;
    public final String tag;

    public RetryResponseHandler(RequestSender sender, Looper looper,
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
        // An HttpErrorException whose field a equals 304 clears the flag first, so this failure is
        // reported rather than resent. Because the flag is per sender, later requests through the
        // same sender also lose their resend.
        if ((throwable instanceof HttpErrorException)
                && (((HttpErrorException) throwable).a == 304)) {
            RequestSender.setAuthRetryEnabled(sender, false);
        }

        // Any other throwable, including null, is resent if the flag is still true.
        if (RequestSender.isAuthRetryEnabled(sender)) {
            RequestSender.setAuthRetryEnabled(sender, false);
            sender.sendRequest(url, params, headers, cookies, tag, mode, listener);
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
