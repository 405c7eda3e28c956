/*
 * Callback base class with empty hooks for start, response, failure and finish. onSuccess forwards
 * the status and body to onResponse and drops the headers.
 */
package app.http;

import android.os.Looper;

import java.util.HashMap;

public class RequestListener {
    public boolean async;

    public RequestListener() {
    }

    public RequestListener(Looper looper) {
    }

    public RequestListener(String name) {
    }

    /**
     * Only this constructor sets async; the others ignore their argument and leave it false.
     * RequestSender passes isAsync() into each handler it builds.
     */
    public RequestListener(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public void onSuccess(int statusCode, String response, HashMap<String, String> responseHeaders) {
        onResponse(statusCode, response);
    }

    public void onResponse(int statusCode, String response) {
    }

    public void onFailure(Throwable throwable, int errorCode, String errMsg) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
