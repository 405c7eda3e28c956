// Stand-in for the Baidu OAuth SDK's auth entry (com.baidu.oauth.sdkbqt.auth, vendor SDK, not served): called
// members only. It never signs in; its context stays null until the SDK's own set-up gives it one, which this app
// never does, so app.http.RequestSender answers -206 ("SDK not initialised").
package com.baidu.oauth.sdkbqt.auth;

import android.content.Context;

public class OO000oOoooo_2 {
    private static final OO000oOoooo_2 INSTANCE = new OO000oOoooo_2();

    /** The context the SDK was set up with; null until then. */
    public Context context;

    public static OO000oOoooo_2 oOO0oo0() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
