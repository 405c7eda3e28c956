/*
 * A request listener whose response callback ignores both the status and the body; the UI-thread
 * flag is passed on to RequestListener.
 */
package app.oauth;

import app.http.RequestListener;

public class ErrorCallback extends RequestListener {

    public ErrorCallback(boolean isCallbackInUIThread) {
        super(isCallbackInUIThread);
    }

    @Override
    public void onResponse(int statusCode, String response) {

    }
}
