// Stand-in for com.baidu.passbqt.http.PassHttpClient of the Baidu Pass SDK (vendor SDK, not served): called
// members only. It sends nothing: every request is answered, on the handler's looper, with start, a failure
// (IOException "no Baidu Pass HTTP client") and finish.
package com.baidu.passbqt.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class PassHttpClient {
    private static final PassHttpClient INSTANCE = new PassHttpClient();

    public static PassHttpClient OOOOO0O() {
        return INSTANCE;
    }

    public void OoOoo(Context context, PassHttpParamDTO params, HttpResponseHandler handler) {
        answer(handler);
    }

    public PassHttpClientRequest o00O0(Context context, PassHttpParamDTO params, HttpResponseHandler handler) {
        answer(handler);
        return new PassHttpClientRequest();
    }

    private void answer(final HttpResponseHandler handler) {
        Looper looper = handler.looper != null ? handler.looper : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                handler.OOOOO0O();
                handler.OO0OoO(new IOException("no Baidu Pass HTTP client"), null);
                handler.OOooOOoOOooO();
            }
        });
    }
}
