package app.teldafen;

import android.util.Log;

/**
 * The log of the APK import and install flow ("TeldaFen"), written to logcat under one tag.
 */
public final class TeldaFenLog {
    public static final String TAG = "TeldaFen";

    public static void logVerbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logNotice(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logWarn(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
