/*
 * Both static permission methods have empty bodies, so calling them has no effect.
 */
package com.velvidex.raybox;

import android.content.Context;

public class NoopHelper {
    public static void setPermissions(Context context, String[] permissions,
                                      String callerPackageName) {

    }

    public static void clearPermissions(Context context) {

    }
}
