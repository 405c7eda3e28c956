// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common), not served by any registry reached here: called
// members only; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }
}
