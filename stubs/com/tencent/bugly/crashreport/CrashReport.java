// Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport), not served by any registry reached
// here: called members only. Nothing is reported anywhere; caught exceptions are only printed.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void postCatchedException(Throwable t) {
        t.printStackTrace();
    }

    public static void setDeviceId(Context context, String deviceId) {
    }

    public static void setDeviceModel(Context context, String model) {
    }

    public static void setAppChannel(Context context, String channel) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setUserId(String userId) {
    }
}
