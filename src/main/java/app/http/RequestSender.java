/*
 * Sends HTTP requests through a PassHttpClient. It packs url, parameters, headers, cookies, tag
 * and mode into a PassHttpParamDTO and attaches a handler that turns client callbacks into
 * RequestListener calls. Each send path first calls listener.onStart and then isReadyToSend, which
 * reports failure and finish itself and stops the send when there is no context or no network.
 * sendRequestRetrying and sendRequest use different client methods and different handlers,
 * ReloginResponseHandler and RetryResponseHandler; each handler can resend once while the shared
 * authRetryEnabled flag is true. executeWithHeaders adds a priority and uses
 * ResponseCallbackHandler, which never resends.
 */
package app.http;

import app.oauth.AppUtils;

import android.content.Context;
import android.os.Looper;

import com.baidu.oauth.sdkbqt.auth.OO000oOoooo_2;
import com.baidu.passbqt.http.HttpHashMap;
import com.baidu.passbqt.http.PassHttpClient;
import com.baidu.passbqt.http.PassHttpClientRequest;
import com.baidu.passbqt.http.PassHttpParamDTO;
import com.baidu.passbqt.http.ReqPriority;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 封装网络请求方式
 *
 */
public class RequestSender {
    public Context context;
    /**
     * Shared by every handler built for this sender, and the first resend clears it. A sender
     * therefore resends at most once across all its requests unless setAuthRetryEnabled is called
     * with true.
     */
    public boolean authRetryEnabled = true;
    public PassHttpClient httpClient;

    /**
     * A null context from OO000oOoooo_2.oOO0oo0() makes every later send fail with -206 in
     * isReadyToSend.
     */
    public RequestSender() {
        this.httpClient = PassHttpClient.OOOOO0O();
        context = OO000oOoooo_2.oOO0oo0().getContext();
    }

    /**
     * Static accessors used by the handlers; the setter returns the value it was given.
     */
    public static boolean setAuthRetryEnabled(RequestSender sender, boolean enabled) {
        sender.authRetryEnabled = enabled;
        return enabled;
    }

    public static boolean isAuthRetryEnabled(RequestSender sender) {
        return sender.authRetryEnabled;
    }

    public static void notifyFailure(RequestSender sender, RequestListener listener, Throwable throwable, String errMsg) {
        sender.reportError(listener, throwable, errMsg);
    }

    /**
     * Makes the same field assignments as buildHttpParams; only the declared parameter type
     * differs, DefaultParamsMap instead of HttpHashMap.
     */
    public final PassHttpParamDTO buildParams(String url, DefaultParamsMap params, HashMap<String, String> headers,
                                         List<HttpCookie> cookies, String tag,
                                         int mode) {
        PassHttpParamDTO httpParamDTO = new PassHttpParamDTO();
        httpParamDTO.o0OoOoo0OOoo = url;
        httpParamDTO.oOoo00o0oO0o = params;
        httpParamDTO.OO0oOoOoo = headers;
        httpParamDTO.OoOoooO0oO00 = cookies;
        httpParamDTO.o00oO00oO = tag;
        httpParamDTO.oOOOo0ooO = mode;
        return httpParamDTO;
    }

    public final PassHttpParamDTO buildHttpParams(String url, HttpHashMap params, HashMap<String, String> headers,
                                             List<HttpCookie> cookies, String tag,
                                             int mode) {
        PassHttpParamDTO httpParamDTO = new PassHttpParamDTO();
        httpParamDTO.o0OoOoo0OOoo = url;
        httpParamDTO.oOoo00o0oO0o = params;
        httpParamDTO.OO0oOoOoo = headers;
        httpParamDTO.OoOoooO0oO00 = cookies;
        httpParamDTO.o00oO00oO = tag;
        httpParamDTO.oOOOo0ooO = mode;
        return httpParamDTO;
    }

    /**
     * Builds the DTO with buildHttpParams and then sets Oo00O0 to the priority.
     */
    public final PassHttpParamDTO buildParamsWithPriority(String url, ReqPriority priority, HttpHashMap params,
                                             HashMap<String, String> headers,
                                             List<HttpCookie> cookies, String tag,
                                             int mode) {
        PassHttpParamDTO httpParamDTO = buildHttpParams(url, params, headers, cookies, tag, mode);
        httpParamDTO.Oo00O0 = priority;
        return httpParamDTO;
    }

    /**
     * Chooses the code by class simple name. A throwable whose class is named
     * SSLPeerUnverifiedException, from any package, gives -203; null and every other class give
     * -201, including subclasses with other names. The -203 value is shared with the no-network
     * case in isReadyToSend.
     */
    public final void reportError(RequestListener listener, Throwable e, String msg) {
        listener.onFailure(e, (e != null && SSLPeerUnverifiedException.class.getSimpleName().equals(
                e.getClass().getSimpleName())) ? -203 : -201, msg);
    }

    /**
     * Context is checked before network. For example, a missing context gives onFailure(null,
     * -206, ...) then onFinish, whatever the network state, and returns false. The caller must
     * stop after a false result because the listener has already been finished.
     */
    public final boolean isReadyToSend(RequestListener listener) {
        if (context == null) {
            listener.onFailure(null, -206, "SDK未初始化");
            listener.onFinish();
            return false;
        }

        if (!AppUtils.isNetworkAvailable(context)) {
            listener.onFailure(null, -203, "网络异常");
            listener.onFinish();
            return false;
        }

        return true;
    }

    /**
     * Goes through sendWithCookiesRetrying, so failures are handled by ReloginResponseHandler.
     */
    public void sendSimple(String url, DefaultParamsMap params, RequestListener listener) {
        sendWithCookiesRetrying(url, params, null, null, listener);
    }

    /**
     * Goes through sendWithCookies and sendRequest, so failures are handled by
     * RetryResponseHandler, which does not resend when an HttpErrorException's field a is 304.
     */
    public void sendSimpleWithRetry(String url, DefaultParamsMap params, RequestListener listener) {
        sendWithCookies(url, params, null, null, listener);
    }

    /**
     * Sends with null params, headers, cookies and tag and mode 0 along the sendRequest path.
     */
    public void send(String url, RequestListener listener) {
        sendWithCookies(url, null, null, null, listener);
    }

    /**
     * Both cookie variants pass null headers and mode 0; they differ only in which of the two
     * request methods they call.
     */
    public void sendWithCookies(String url, DefaultParamsMap params, List<HttpCookie> cookies,
                                String tag, RequestListener listener) {
        sendRequest(url, params, null, cookies, tag,
                0, listener);
    }

    public void sendWithCookiesRetrying(String url, DefaultParamsMap params, List<HttpCookie> cookies,
                                String tag, RequestListener listener) {
        sendRequestRetrying(url, params, null, cookies, tag,
                0, listener);
    }

    public void sendRequestRetrying(String url, DefaultParamsMap params, HashMap<String, String> headers,
                           List<HttpCookie> cookies, String tag,
                           int mode, RequestListener listener) {
        listener.onStart();

        if (!isReadyToSend(listener)) {
            return;
        }

        // The handler receives every argument of this call so it can call this method again with
        // the same values. Callbacks are tied to the main looper.
        httpClient.OoOoo(context, buildParams(url, params, headers, cookies, tag, mode),
                new ReloginResponseHandler(this, Looper.getMainLooper(), listener.isAsync(), listener,
                        url, params, headers, cookies, tag, mode));
    }

    public void sendRequest(String url, DefaultParamsMap params, HashMap<String, String> headers,
                           List<HttpCookie> cookies, String tag,
                           int mode, RequestListener listener) {
        listener.onStart();

        if (!isReadyToSend(listener)) {
            return;
        }

        // Same steps as sendRequestRetrying, but through httpClient.o00O0 with a
        // RetryResponseHandler that resends through this method.
        httpClient.o00O0(context, buildParams(url, params, headers, cookies, tag, mode),
                new RetryResponseHandler(this, Looper.getMainLooper(), listener.isAsync(), listener,
                        url, params, headers, cookies, tag, mode));
    }

    /**
     * Delegates to executeWithHeaders with null headers.
     */
    public PassHttpClientRequest executeRequest(String url, ReqPriority priority, HttpHashMap params, List<HttpCookie> cookies,
                           String tag,
                           int mode, RequestListener listener) {
        return executeWithHeaders(url, priority, params, null, cookies, tag, mode, listener);
    }

    public PassHttpClientRequest executeWithHeaders(String url, ReqPriority priority, HttpHashMap params, HashMap<String, String> headers, List<HttpCookie> cookies,
                            String tag,
                            int mode, RequestListener listener) {
        // onStart is called synchronously before the readiness check, as in sendRequest, so a
        // failed check still pairs it with onFailure and onFinish.
        listener.onStart();

        // Returns null when the readiness check fails, so callers must handle a null request.
        if (!isReadyToSend(listener)) {
            return null;
        }

        // ResponseCallbackHandler keeps no request details, so a request sent this way is never
        // resent.
        return httpClient.o00O0(context, buildParamsWithPriority(url, priority, params, headers, cookies, tag, mode),
                new ResponseCallbackHandler(this, Looper.getMainLooper(), listener.isAsync(), listener));
    }
}
