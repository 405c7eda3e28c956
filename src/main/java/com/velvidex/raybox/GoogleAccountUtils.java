/*
 * Groups static helpers that adjust Google Play and Google services state for the current user.
 * resetPlayStoreRegion reads the Play Store "finsky" preferences and passes each
 * "account-play-country" key to ensurePlayRegion; if there is none, it passes a key derived from
 * the single Google account. It then calls resetBillingVersion, which does the same for
 * "IAB_VERSION_" keys through ensureBillingVersion. Two helpers act on the GMS sign-in activity:
 * one fills its selected-account preferences from an account, and the other clears them and ends
 * processes. The rest sort package names against the two static sets or look up Google accounts.
 */
package com.velvidex.raybox;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.velvidex.raybox.client.reflection.android.app.ActivityRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.utils.RxApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GoogleAccountUtils {
    public static final String PERSISTENT_PACKAGE = "com.google.android.gms.persistent";
    public static final String GSF_PACKAGE = "com.google.android.gsf";
    public static final String PLAY_GAMES_PACKAGE = "com.google.android.play.games";
    public static final String VENDING_PACKAGE = "com.android.vending";
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String WRITE_SETTINGS_PERMISSION = "android.permission.WRITE_SETTINGS";
    public static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    public static final String WRITE_SECURE_SETTINGS_PERMISSION = "android.permission.WRITE_SECURE_SETTINGS";
    public static final String READ_SMS_PERMISSION = "android.permission.READ_SMS";
    public static final String BACKUP_PERMISSION = "android.permission.BACKUP";

    /**
     * Log tag passed to DebugLog.info by the two ensure methods; as a mutable static, changing it
     * changes the tag of every later log line.
     */
    public static String TAG = "o0O00";

    /**
     * Play-related package names, filled in the static block below and checked by
     * isInKnownPackages together with GMS_PACKAGES.
     */
    public static final HashSet<String> PLAY_PACKAGES = new HashSet<String>();
    /**
     * Google services packages; isGmsPackage checks this set alone, so it returns false for
     * com.android.vending, which sits only in PLAY_PACKAGES.
     */
    public static final HashSet<String> GMS_PACKAGES = new HashSet<String>();

    static {
        PLAY_PACKAGES.add("com.android.vending");
        PLAY_PACKAGES.add("com.google.android.play.games");
        PLAY_PACKAGES.add("com.google.android.wearable.app");
        PLAY_PACKAGES.add("com.google.android.wearable.app.cn");


        GMS_PACKAGES.add("com.google.android.gms");
        GMS_PACKAGES.add("com.google.android.gsf");
        GMS_PACKAGES.add("com.google.android.backuptransport");
        GMS_PACKAGES.add("com.google.android.backup");
        GMS_PACKAGES.add("com.google.android.configupdater");
        GMS_PACKAGES.add("com.google.android.syncadapters.contacts");
        GMS_PACKAGES.add("com.google.android.feedback");
        GMS_PACKAGES.add("com.google.android.onetimeinitializer");
        GMS_PACKAGES.add("com.google.android.partnersetup");
        GMS_PACKAGES.add("com.google.android.setupwizard");
        GMS_PACKAGES.add("com.google.android.syncadapters.calendar");
    }

    /**
     * Acts only when packageName is the Play Store package, on preferences of whatever context is
     * passed; a null packageName throws inside the try and is only printed.
     */
    @SuppressLint({"ApplySharedPref"})
    public static void resetPlayStoreRegion(Context context, String packageName) {
        try {
            if (packageName.equals("com.android.vending")) {
                SharedPreferences preferences = context.getSharedPreferences("finsky", 0);

                if (preferences != null) {
                    boolean process = false;

                    Map<String, ?> prefs = preferences.getAll();
                    if (prefs != null) {
                        for (String name : prefs.keySet()) {
                            // Every key with this prefix is checked, so several accounts each get
                            // their region fixed; process records whether any key was found.
                            if (name != null && name.startsWith("account-play-country")) {
                                ensurePlayRegion(context, preferences, name);
                                process = true;
                            }
                        }
                    }
                    // With no per-account country key yet, ensurePlayRegion derives one from the
                    // single Google account, or does nothing when there are zero or several
                    // accounts.
                    if (!process) {
                        ensurePlayRegion(context, preferences, null);
                    }
                }
                // The billing version is checked even when no region changed; if ensurePlayRegion
                // already wrote 16, this second check finds a nonzero value and leaves it.
                resetBillingVersion(context);
            }


        } catch (Throwable localThrowable) {
            localThrowable.printStackTrace();
        }
    }

    /**
     * Same result as isInKnownPackages: true when the name is in either static set.
     */
    public static boolean isTrustedPackage(String packageName) {
        return isInKnownPackages(packageName);
    }

    /**
     * Unlike isGoogleApp, this also matches Play Games, and a null name throws
     * NullPointerException rather than returning false.
     */
    public static boolean isCorePackage(String packageName) {
        return packageName.equals("com.google.android.gms") || packageName.equals("com.google.android.gsf") || packageName.equals("com.android.vending") || packageName.equals("com.google.android.play.games");
    }

    public static void restoreSelectedAccount(Activity activity) {
        // The activity is identified by the ActivityInfo read from ActivityRef.mActivityInfo;
        // without it, package and class cannot be compared, so the method stops.
        ActivityInfo ai = ActivityRef.mActivityInfo.get(activity);

        if (ai == null) return;

        // MODE_MULTI_PROCESS makes the file be reread from disk, so values written by another
        // process are seen.
        SharedPreferences preferences = activity.getSharedPreferences("common.selected_account_prefs", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        Map<String, ?> prefs = preferences.getAll();

        if ("com.google.android.gms".equals(ai.packageName) &&
                "com.google.android.gms.auth.api.signin.ui.SignInActivity".equals(ai.name)) {
            // An empty file or one with several entries is left unchanged.
            if (prefs != null && prefs.size() == 1) {
                SharedPreferences.Editor editor = preferences.edit();
                String str2 = null;
                for (Map.Entry<String,?> entry : prefs.entrySet()) {
                    String name = entry.getKey();
                    // This tests whether the key starts with "x-client-auth:".
                    if (name.startsWith("x-client-auth:")) {
                        // Only the prefix is removed, leaving the client id that becomes the key
                        // written below.
                        str2 = name.replaceFirst("x-client-auth:", "");
                    }
                    if (!TextUtils.isEmpty(str2)) {
                        // No type filter is given here, and only the first returned account is
                        // used.
                        Account[] accounts = AccountManagerProxy.sFactory.getValue().getAccountsByType(null);
                        if (accounts != null && accounts.length > 0) {
                            Account account = accounts[0];
                            editor.putString(str2, account.name);
                            editor.putString("selected_account_type:" + str2, account.type);
                            editor.commit();
                        }
                    }
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Clears the GMS sign-in activity's selected-account preferences, then kills the GMS process
     * found by killGmsProcess and finally the calling process. commit runs before the kills so
     * that the cleared file is written before either process dies.
     */
    public static void resetSignInActivity(Activity activity) {
        ActivityInfo ai = ActivityRef.mActivityInfo.get(activity);

        if (ai == null) return;

        SharedPreferences preferences = activity.getSharedPreferences("common.selected_account_prefs", Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);

        if ("com.google.android.gms".equals(ai.packageName) &&
                "com.google.android.gms.auth.api.signin.ui.SignInActivity".equals(ai.name)) {
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                killGmsProcess(activity);
                // Killing its own pid ends this process, so code after this call in the caller
                // does not run.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Builds a com.google Account from the name alone, without checking that it exists, and hands
     * it with response and leftAlive to RxApi.get().removeAccount.
     */
    public static void removeGoogleAccount(String name, IAccountManagerResponse response, boolean leftAlive) {
        Account account = new Account(name, "com.google");
        RxApi.get().removeAccount(response, account, leftAlive);
    }

    /**
     * Reads "vending_preferences" of the given context, checks only the first "IAB_VERSION_" key
     * met in the map's iteration order, then returns; with no such key, ensureBillingVersion
     * derives one from the single Google account.
     */
    @SuppressLint({"ApplySharedPref"})
    public static void resetBillingVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vending_preferences", 0);
        if (prefs != null) {
            Map<String, ?> prefsAll = prefs.getAll();
            if (prefsAll != null)
                for (String name : prefsAll.keySet()) {
                    if (name.startsWith("IAB_VERSION_")) {
                        ensureBillingVersion(prefs, name);
                        return;
                    }
                }
            ensureBillingVersion(prefs, null);
        }
    }

    /**
     * A null name yields false, since HashSet.contains accepts null.
     */
    public static boolean isInKnownPackages(String packageName) {
        return PLAY_PACKAGES.contains(packageName) || GMS_PACKAGES.contains(packageName);
    }

    /**
     * Scans at most 10 running services and kills only the first whose process name is exactly
     * com.google.android.gms; a name such as com.google.android.gms.persistent does not match.
     */
    public static void killGmsProcess(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService("activity");

        if (am == null) return;

        List<ActivityManager.RunningServiceInfo> infoList = am.getRunningServices(10);
        for (ActivityManager.RunningServiceInfo service : infoList) {
            if (service.process.equals("com.google.android.gms")) {
                android.os.Process.killProcess(service.pid);
                return;
            }
        }
        return;
    }

    // Replaces an empty or "CN" Play country with "HK"; without a key, uses the single Google account's key.
    @SuppressLint({"ApplySharedPref"})
    public static void ensurePlayRegion(Context context, SharedPreferences preferences, String key) {
        // TextUtils.isEmpty treats both null and "" as no key.
        if (!TextUtils.isEmpty(key)) {
            String region = preferences.getString(key, null);
            DebugLog.info(TAG, "try to get GP account's region: " + region);
            // A missing key reads as null, counts as empty and is replaced as well.
            if (!("CN".equals(region)) && !TextUtils.isEmpty(region))
                return;
            preferences.edit().putString(key, "HK").commit();
            resetBillingVersion(context);
        } else {
            Account[] googleAccount = AccountManagerProxy.sFactory.getValue().getAccountsByTypeForUser(RxUserHandle.getCurrentUserId(), "com.google");
            // Zero or several accounts leave the preferences unchanged, since the key cannot be
            // tied to one account.
            if ((googleAccount != null) && (googleAccount.length == 1)) {
                Account account = googleAccount[0];
                key = "account-play-country" + Uri.encode(account.name);
                ensurePlayRegion(context, preferences, key);
            }
        }
    }

    /**
     * Null returns false; only GMS, GSF and the Play Store match, not Play Games.
     */
    public static boolean isGoogleApp(String packageName) {
        if (packageName == null) return false;

        return ((packageName.equals("com.google.android.gms")) || (packageName.equals("com.google.android.gsf")) || (packageName.equals("com.android.vending")));
    }

    public static boolean isGmsPackage(String packageName) {
        return GMS_PACKAGES.contains(packageName);
    }

    // Sets a missing or zero in-app billing version to 16; without a key, uses the single Google account's key.
    @SuppressLint({"ApplySharedPref"})
    public static void ensureBillingVersion(SharedPreferences preferences, String key) {
        if (key != null) {
            int value = preferences.getInt(key, -1);

            DebugLog.info(TAG, "try to get GP account iab ver: " + value);
            if ((value != 0) && (value != -1))
                return;

            preferences.edit().putInt(key, 16).commit();
        } else {
            Account[] googleAccounts = AccountManagerProxy.sFactory.getValue().getAccountsByTypeForUser(RxUserHandle.getCurrentUserId(), "com.google");
            if ((googleAccounts != null) && (googleAccounts.length == 1)) {
                Account account = googleAccounts[0];
                key = "IAB_VERSION_" + Uri.encode(account.name);
                ensureBillingVersion(preferences, key);
                DebugLog.info(TAG, "account.name = " + key);
            }
        }
    }


    /**
     * Names come in the order the account proxy returns them for the current user; with no
     * com.google accounts the list is empty.
     */
    public static List<String> getGoogleAccountNames() {
        List<String> names = new ArrayList<String>();
        Account[] accounts = AccountManagerProxy.sFactory.getValue().getAccountsByTypeForUser(RxUserHandle.getCurrentUserId(), "com.google");

        for (int ii = 0; ii < accounts.length; ii++) {
            names.add(accounts[ii].name);
        }

        return names;
    }

}
