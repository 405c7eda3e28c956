/*
 * Builds result Intents that carry a JSON string under "extra_oauth_result_json", holding an
 * integer code and an optional message, and converts dp to pixels.
 */
package app.oauth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultIntentFactory {
    public static Intent createResultIntent(int errCode) {
        return createResultIntentWithMessage(errCode, "");
    }

    public static Intent createResultIntentWithMessage(int errCode, String errMsg) {
        Intent intent = new Intent();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", errCode);
            // With a null or empty message the "msg" key is left out, so createResultIntent yields
            // {"code":n}.
            if (!TextUtils.isEmpty(errMsg)) {
                jsonObject.put("msg", errMsg);
            }
        } catch (JSONException e) {
            // The intent is still returned, with whatever the JSON object holds at this point.
            ErrorLog.logThrowable(e);
        }
        intent.putExtra("extra_oauth_result_json", jsonObject.toString());
        return intent;
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density, so 10 dp at density 2.0 gives 20 px; the int cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
