package app.oauth;

import android.util.Log;

/**
 * Log helper of the OAuth utilities: failures are written to the Android log only.
 */
public class ErrorLog {

    private static final String TAG = "oauth";

    public static void logThrowable(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
