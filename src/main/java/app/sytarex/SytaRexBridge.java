/*
 * Connects a one-key phone login SDK to Flutter through static methods with no instance state.
 * Initialization registers a listener whose success starts the phone-info pre-fetch, and
 * requestLoginAuth separately starts login authorization. Each SDK callback becomes a HashMap sent
 * through JavaMessageFlutterBridge under a fixed event name: pre-login success or failure, and
 * login success or failure. Results arrive asynchronously, so the boolean returns only say whether
 * a request was issued.
 */
package app.sytarex;

import android.content.Context;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.velvidex.rx_bridge_plugin.bridge_plugin.JavaMessageFlutterBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class SytaRexBridge {

    /**
     * Fallback for error messages when a result cannot be parsed, and the appId that
     * initWithContext passes.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Returns true once getPhoneInfo is issued without throwing; the actual outcome arrives later
     * through the listener.
     */
    public static boolean requestPhoneInfo() {
        boolean isSuccess;
        try {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    // 1022 counts as success here, and the raw result string is forwarded unparsed
                    // as preLoginInfo.
                    if (code == 1022) {
                        handlePreLoginSuccess(result);
                    } else {
                        String errorMessage = EMPTY_STRING;
                        // Reads innerDesc from the JSON result; if the result is not JSON or lacks
                        // the key, the message stays empty but the failure is still reported.
                        try {
                            JSONObject resultObject = new JSONObject(result);
                            errorMessage = resultObject.getString("innerDesc");
                        } catch (Exception ignored) {
                        }
                        handlePreLoginFailure(code, errorMessage);
                    }
                }
            });
            isSuccess = true;
        } catch (Exception e) {
            // The exception is swallowed silently, unlike requestLoginAuth, which posts it to the
            // crash reporter.
            isSuccess = false;
        }
        return isSuccess;
    }

    public static void notifyPreLoginFailed(int errCode, String errMsg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        JavaMessageFlutterBridge.get().messageFlutter("onYJYZPreLoginFailListener", data);
    }

    /**
     * Called from both the init and phone-info listeners, so both failure paths reach Flutter
     * under the same event.
     */
    public static void handlePreLoginFailure(int errCode, String errMsg) {
        notifyPreLoginFailed(errCode, errMsg);
    }

    /**
     * 使用空 appId 初始化 SDK
     */
    public static void initWithContext(Context context) {
        initSdk(context, EMPTY_STRING);
    }

    public static void handlePreLoginSuccess(String preLoginInfo) {
        sendPreLoginInfo(preLoginInfo);
    }

    public static void sendLoginToken(String token) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("token", token);
        JavaMessageFlutterBridge.get().messageFlutter("onYJYZLoginSuccessListener", data);
    }

    public static void initSdk(Context context, String appId) {
        if (appId.isEmpty()) {
            appId = EMPTY_STRING;
        }
        String AppID = appId;
        //设置调试模式
        OneKeyLoginManager.getInstance().setDebug(false);

        //SDK初始化，初始化成功后取号
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), AppID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // On 1022 the phone-info fetch starts automatically; any other code sends the raw
                // result string as the message, without extracting innerDesc.
                if (code == 1022) {
                    requestPhoneInfo();
                } else {
                    handlePreLoginFailure(code, result);
                }
            }
        });
    }

    public static void sendPreLoginInfo(String result) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("preLoginInfo", result);
        JavaMessageFlutterBridge.get().messageFlutter("onYJYZPreLoginSuccessListener", data);
    }

    /**
     * 发起一键登录授权
     *
     * @return 是否开启调用
     */
    public static boolean requestLoginAuth() {
        boolean isSuccess;
        try {
            OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
                @Override
                public void getLoginTokenStatus(int code, String result) {
                    String errorMessage = EMPTY_STRING;
                    try {
                        // Parsing happens before the code check, so a malformed result, even with
                        // code 1000, falls into the catch and is reported as a failure with an
                        // empty message.
                        JSONObject resultObject = new JSONObject(result);

                        // Login success is code 1000, not the 1022 used by init and phone info;
                        // the early return skips the failure reporting below.
                        if (code == 1000) {
                            String token = resultObject.getString("token");
                            handleLoginToken(token);
                            return;
                        } else {
                            errorMessage = resultObject.getString("innerDesc");
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                    // Reached for any code other than 1000 and after a parse error; the failure
                    // goes to Flutter and is also logged to the crash reporter as a handled
                    // exception.
                    handleLoginFailure(code, errorMessage);
                    CrashReport.postCatchedException(new Throwable("onekey getLoginTokenStatus code: " + code + ", msg: " + errorMessage));
                }
            });
            // True means loginAuth was invoked; the token or failure is delivered later via the
            // listener.
            isSuccess = true;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 成功获取 token 时，将 token 发送给 Flutter
     */
    public static void handleLoginToken(String token) {
        sendLoginToken(token);
    }

    public static void notifyLoginFailed(int errCode, String errMsg) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        JavaMessageFlutterBridge.get().messageFlutter("onYJYZLoginFailListener", data);
    }

    public static void handleLoginFailure(int errCode, String errMsg) {
        notifyLoginFailed(errCode, errMsg);
    }

}
