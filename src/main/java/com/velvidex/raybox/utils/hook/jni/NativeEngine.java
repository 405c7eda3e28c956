package com.velvidex.raybox.utils.hook.jni;

import android.content.Intent;

import java.lang.reflect.Method;

/**
 * Java side of the engine helpers: hidden-API exemption and the class loader a game patch is
 * loaded from.
 */
public class NativeEngine {
    /**
     * Class loader of the vendor patch dex; null until one is loaded.
     */
    public static ClassLoader patchClassLoader;

    public static boolean hiddenApiBypassed;

    public static void bypassHiddenAPIEnforcementPolicyIfNeeded() {
        if (!hiddenApiBypassed) {
            forceBypassHiddenAPIEnforcementPolicy();
        }
    }

    /**
     * Exempts every hidden member ("L" prefix) through VMRuntime.setHiddenApiExemptions. Failures
     * are ignored (hosts without the runtime method).
     */
    public static void forceBypassHiddenAPIEnforcementPolicy() {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = vmRuntime.getDeclaredMethod("getRuntime").invoke(null);
            Method exemptions = vmRuntime.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            exemptions.invoke(runtime, (Object) new String[]{"L"});
            hiddenApiBypassed = true;
        } catch (Throwable ignored) {
        }
    }

    /**
     * No Play Games redirect is made; the intent is started as it is.
     */
    public static boolean redirectPlayGamesSignInToGms(Intent intent) {
        return false;
    }

    public static int onGetUid(int uid) {
        return uid;
    }
}
