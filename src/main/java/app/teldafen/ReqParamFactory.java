package app.teldafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Builds the device parameters sent with requests and reports.
 */
public class ReqParamFactory {
    public static final String PREFS_NAME = "req_params";
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * The ANDROID_ID when the system gives one, else a random id made once and kept, so the same
     * device always reports the same id.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
