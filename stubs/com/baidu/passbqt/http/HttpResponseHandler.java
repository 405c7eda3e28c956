// Stand-in for com.baidu.passbqt.http.HttpResponseHandler of the Baidu Pass SDK (vendor SDK, not served): called
// members only. Callbacks: OOOOO0O start, o00O0 success, OO0OoO failure, OOooOOoOOooO finish.
package com.baidu.passbqt.http;

import android.os.Looper;

import java.util.HashMap;

public abstract class HttpResponseHandler {
    public final Looper looper;
    public final boolean isAsync;

    public HttpResponseHandler(Looper looper, boolean isAsync) {
        this.looper = looper;
        this.isAsync = isAsync;
    }

    public abstract void OOOOO0O();

    public abstract void o00O0(int statusCode, String response, HashMap<String, String> headers);

    public abstract void OO0OoO(Throwable throwable, String errMsg);

    public abstract void OOooOOoOOooO();
}
