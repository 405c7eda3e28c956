/*
 * Wraps a payment SDK result map. The constructor copies the resultStatus, result and memo entries
 * into fields, and the trade-number getters parse the result string as JSON on every call. A parse
 * failure is printed, reported to the crash reporter and turned into an empty string.
 */
package app.model;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResult {
    public String resultStatus;
    public String result;
    public String memo;

    /**
     * A null map leaves all three fields null; keys other than the three known ones are ignored.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return ;
        }

        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getOutTradeNo() {
        try {
            if (!TextUtils.isEmpty(result)) {
                // getJSONObject throws when the nested response object is absent, so that case
                // lands in the catch. A missing out_trade_no inside the object yields "" through
                // optString.
                return new JSONObject(result).getJSONObject("alipay_trade_app_pay_response")
                        .optString("out_trade_no", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // Reached when result is null or empty, and after a caught parse error.
        return "";
    }

    public String getTradeNo() {
        try {
            if(!TextUtils.isEmpty(result)) {
                return new JSONObject(result).getJSONObject("alipay_trade_app_pay_response")
                        .optString("trade_no", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return "";
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result=" + result;
    }
}
