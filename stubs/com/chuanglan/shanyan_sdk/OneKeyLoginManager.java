// Stand-in for the Shanyan (创蓝闪验) one-key login SDK (com.chuanglan.shanyan_sdk), not served by any registry
// reached here: called members only. No operator gateway is reachable, so it never signs in: every step
// answers with a failure code and a JSON result holding innerDesc.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

public class OneKeyLoginManager {
    public static final int CODE_INIT_FAILED = 1023;
    public static final int CODE_PRE_LOGIN_FAILED = 1023;
    public static final int CODE_LOGIN_FAILED = 1011;
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    private static String failure(int code, String desc) {
        return "{\"innerCode\":" + code + ",\"innerDesc\":\"" + desc + "\"}";
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        handler.post(() -> listener.getInitStatus(CODE_INIT_FAILED, failure(CODE_INIT_FAILED, "no operator gateway")));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        handler.post(() -> listener.getPhoneInfoStatus(CODE_PRE_LOGIN_FAILED, failure(CODE_PRE_LOGIN_FAILED, "no operator gateway")));
    }

    public void loginAuth(LoginAuthListener listener) {
        handler.post(() -> listener.getLoginTokenStatus(CODE_LOGIN_FAILED, failure(CODE_LOGIN_FAILED, "no operator gateway")));
    }
}
