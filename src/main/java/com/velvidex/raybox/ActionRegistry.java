package com.velvidex.raybox;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Intent actions the sandbox treats specially: system broadcasts (delivered by the system itself),
 * protected ones (renamed with a prefix so only the sandbox delivers them) and blocked intents.
 */
public class ActionRegistry {
    public static final Set<String> systemActions = new HashSet<>(Arrays.asList(
            Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_TIME_TICK,
            Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_BATTERY_CHANGED,
            Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_USER_PRESENT, Intent.ACTION_CONFIGURATION_CHANGED,
            Intent.ACTION_LOCALE_CHANGED, "android.net.conn.CONNECTIVITY_CHANGE", "android.net.wifi.STATE_CHANGE",
            "android.net.wifi.WIFI_STATE_CHANGED"));

    public static final Map<String, String> protectedActions = new HashMap<>();

    static {
        protectedActions.put(Intent.ACTION_PACKAGE_ADDED, "_RX_protected_" + Intent.ACTION_PACKAGE_ADDED);
        protectedActions.put(Intent.ACTION_PACKAGE_REMOVED, "_RX_protected_" + Intent.ACTION_PACKAGE_REMOVED);
        protectedActions.put(Intent.ACTION_PACKAGE_CHANGED, "_RX_protected_" + Intent.ACTION_PACKAGE_CHANGED);
        protectedActions.put(Intent.ACTION_BOOT_COMPLETED, "_RX_protected_" + Intent.ACTION_BOOT_COMPLETED);
        protectedActions.put("android.intent.action.USER_ADDED", "_RX_protected_android.intent.action.USER_ADDED");
        protectedActions.put("android.intent.action.USER_REMOVED", "_RX_protected_android.intent.action.USER_REMOVED");
    }

    public static Set<String> getSystemActions() {
        return systemActions;
    }

    public static Map<String, String> getProtectedActions() {
        return protectedActions;
    }

    /**
     * Actions a guest app must not receive through the sandbox.
     */
    public static boolean isIgnoredAction(String action) {
        return Intent.ACTION_PACKAGE_RESTARTED.equals(action) || "android.intent.action.QUERY_PACKAGE_RESTART".equals(action);
    }

    /**
     * Intents the sandbox does not resolve: the system's package installer and uninstaller.
     */
    public static boolean isIntentBlocked(Intent intent) {
        if (intent == null) {
            return true;
        }
        String action = intent.getAction();
        return Intent.ACTION_UNINSTALL_PACKAGE.equals(action) || "android.intent.action.DELETE".equals(action);
    }
}
