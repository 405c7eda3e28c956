package org.torbenix.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.bridge_plugin.FlutterCallJavaBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ads.AdSdkInitHelper;
import app.floatwindow.AppState;
import app.floatwindow.Article;
import app.file.task.FileTask;
import app.model.AppInfo;
import app.storage.DocumentCopier;
import app.storage.StorageAccess;
import app.sytarex.SytaRexBridge;
import app.teldafen.GmsInstaller;
import app.teldafen.ShortcutPermissionChecker;
import app.teldafen.UsageStatsHelper;
import apps.AppListLoader;

import org.torbenix.game.MainActivity;
import org.torbenix.game.ad.RewardAdManager;
import org.torbenix.game.ad.SplashAdActivity;
import org.torbenix.game.assistive.AssistiveTouchService;
import org.torbenix.game.util.VUiKit;

/**
 * Serves the Dart calls of channel rx_bridge_plugin: RxBridgePlugin calls the method named like
 * the Dart method with (arguments, results), and sends results back as the reply. Each method
 * only hands its arguments to the app's helper that does the work.
 */
public class MyFlutterCallJavaBridge extends FlutterCallJavaBridge {
    /** The package whose Android/data folder the user is asked to grant; read back by MainActivity. */
    public static String requestPackage;

    /** These touch views or start screens, so RxBridgePlugin runs them on the calling (main) thread. */
    public static final Set<String> MAIN_THREAD_METHODS = new HashSet<>(Arrays.asList(
            "requestPermissions", "requestOverlayPermission", "checkVivoStartBgPermission",
            "loadRewardAd", "showRewardAdAgain", "loadAdWithEntry", "loadAdAgain", "showSplashAd",
            "initOneKeyLogin", "oneKeyPreLogin", "oneKeyLogin", "requestDataAccess", "requestObbAccess"));

    @Override
    public Set<String> getMainThreadMethods() {
        return MAIN_THREAD_METHODS;
    }

    private static Object arg(Object args, String key) {
        return args instanceof Map ? ((Map<?, ?>) args).get(key) : null;
    }

    private static String str(Object args, String key) {
        Object value = arg(args, key);
        return value == null ? null : value.toString();
    }

    private static long num(Object args, String key, long def) {
        Object value = arg(args, key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    private static boolean bool(Object args, String key, boolean def) {
        Object value = arg(args, key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    private Activity activity() {
        return MainActivity.mainActivity;
    }

    // ---- permissions and settings (MainActivity) ----

    public void requestPermissions(Object args, HashMap<String, Object> results) {
        results.put("permissionList", MainActivity.requestPermissions(activity(), (int) num(args, "type", 1)));
    }

    public void requestUsageAccess(Object args, HashMap<String, Object> results) {
        MainActivity.requestUsageAccess();
    }

    public void hasUsageStatsPermission(Object args, HashMap<String, Object> results) {
        results.put("isGrant", MainActivity.hasUsageStatsPermission());
    }

    public void canDrawOverlays(Object args, HashMap<String, Object> results) {
        results.put("isGrant", MainActivity.canDrawOverlays());
    }

    public void requestOverlayPermission(Object args, HashMap<String, Object> results) {
        MainActivity.requestOverlayPermission();
    }

    public void requestAllFilesAccess(Object args, HashMap<String, Object> results) {
        MainActivity.requestAllFilesAccess();
    }

    public void openNotificationSettings(Object args, HashMap<String, Object> results) {
        MainActivity.openNotificationSettings(activity());
    }

    public void openAppDetailsSettings(Object args, HashMap<String, Object> results) {
        MainActivity.openAppDetailsSettings();
    }

    public void restartApp(Object args, HashMap<String, Object> results) {
        MainActivity.restartApp();
    }

    public void isHuaweiAndroid10(Object args, HashMap<String, Object> results) {
        results.put("result", MainActivity.isHuaweiAndroid10());
    }

    public void checkVivoStartBgPermission(Object args, HashMap<String, Object> results) {
        results.put("result", VUiKit.checkVivoStartBgPermission(activity(), (int) num(args, "status", 0), null));
    }

    public void openVivoPermissionPage(Object args, HashMap<String, Object> results) {
        VUiKit.openVivoPermissionPage(activity());
    }

    // ---- downloads and installs (VUiKit) ----

    public void downloadAndInstall(Object args, HashMap<String, Object> results) {
        VUiKit.downloadAndInstall(activity(), str(args, "url"), str(args, "packageName"),
                bool(args, "useDownLoadProgress", true), bool(args, "ignoreSameV", false),
                bool(args, "useSession", false), (int) num(args, "appMode", 0));
    }

    public void installApk(Object args, HashMap<String, Object> results) {
        VUiKit.installApk(activity(), str(args, "name"), new File(str(args, "path")), str(args, "packageName"),
                (int) num(args, "times", 0), (int) num(args, "appMode", 0));
    }

    @SuppressWarnings("unchecked")
    public void installDeviceApks(Object args, HashMap<String, Object> results) {
        VUiKit.installApkList(activity(), new ArrayList<>((List<String>) arg(args, "paths")), str(args, "packageName"),
                bool(args, "isUpdate", false));
    }

    public void launchPackageInstaller(Object args, HashMap<String, Object> results) {
        // a missing path is the empty one, which names no file: the helper's exists() check answers
        results.put("result", VUiKit.launchPackageInstaller(activity(), new File(str(args, "path") == null ? "" : str(args, "path")),
                str(args, "packageName")));
    }

    public void getApkInfo(Object args, HashMap<String, Object> results) {
        results.putAll(VUiKit.getApkInfo(getContext(), str(args, "path")));
    }

    public void installPluginAssets(Object args, HashMap<String, Object> results) {
        VUiKit.installPluginAssets(getContext());
    }

    public void getMetaDataValue(Object args, HashMap<String, Object> results) {
        results.put("value", VUiKit.getMetaDataValue(getContext(), str(args, "key")));
    }

    public void isStorePrivacyPending(Object args, HashMap<String, Object> results) {
        results.put("result", VUiKit.isStorePrivacyPending(getContext()));
    }

    // ---- Google services inside the sandbox (GmsInstaller) ----

    public void installGmsApks(Object args, HashMap<String, Object> results) {
        GmsInstaller.installGmsApks(activity(), str(args, "gmsUri"), str(args, "gsfUri"), str(args, "playsUri"),
                bool(args, "force", false));
    }

    public void removeGoogleServices(Object args, HashMap<String, Object> results) {
        GmsInstaller.removeGoogleServices();
    }

    public void isGmsFullyInstalled(Object args, HashMap<String, Object> results) {
        results.put("result", GmsInstaller.isGmsFullyInstalled(getContext()));
    }

    public void isOutsideGmsInstalled(Object args, HashMap<String, Object> results) {
        results.put("result", GmsInstaller.isOutsideGmsInstalled());
    }

    public void startGoogleSignIn(Object args, HashMap<String, Object> results) {
        results.put("result", GmsInstaller.startGoogleSignIn(bool(args, "isForceNoVpn", false)));
    }

    public void getGoogleAccounts(Object args, HashMap<String, Object> results) {
        results.put("accounts", GmsInstaller.getGoogleAccounts());
    }

    public void logoutGoogleAccount(Object args, HashMap<String, Object> results) {
        GmsInstaller.logoutAccount(str(args, "account"));
    }

    // ---- launcher shortcuts (ShortcutPermissionChecker) ----

    public void checkShortcutPermission(Object args, HashMap<String, Object> results) {
        results.put("result", ShortcutPermissionChecker.checkShortcutPermission(getContext()));
    }

    public void openShortcutPermissionSettings(Object args, HashMap<String, Object> results) {
        ShortcutPermissionChecker.openPermissionSettings(activity());
    }

    @SuppressWarnings("unchecked")
    public void createShortcut(Object args, HashMap<String, Object> results) {
        results.put("result", ShortcutPermissionChecker.createShortcut2(new HashMap<>((Map<String, Object>) args), getContext()));
    }

    // ---- usage statistics (UsageStatsHelper) ----

    public void hasUsageAccess(Object args, HashMap<String, Object> results) {
        results.put("result", UsageStatsHelper.hasUsageAccess(getContext()));
    }

    public void getUsageTimeRanking(Object args, HashMap<String, Object> results) {
        results.put("ranking", UsageStatsHelper.getUsageTimeRanking(getContext(), num(args, "startTime", 0), num(args, "endTime", 0)));
    }

    public void getPackageUsageTime(Object args, HashMap<String, Object> results) {
        results.put("time", UsageStatsHelper.getPackageUsageTime(getContext(), str(args, "packageName"),
                num(args, "startTime", 0), num(args, "endTime", 0)));
    }

    @SuppressWarnings("unchecked")
    public void queryUsageSessions(Object args, HashMap<String, Object> results) {
        Map<String, Long> startTimes = new HashMap<>();
        Map<String, Object> given = (Map<String, Object>) arg(args, "startTimes");
        if (given != null) {
            for (Map.Entry<String, Object> e : given.entrySet()) {
                startTimes.put(e.getKey(), ((Number) e.getValue()).longValue());
            }
        }
        results.putAll(UsageStatsHelper.queryUsageSessions(getContext(), num(args, "endTime", 0),
                new ArrayList<>((List<String>) arg(args, "packageNames")), startTimes));
    }

    // ---- installed apps for import (AppListLoader) ----

    public void getInstalledApps(Object args, HashMap<String, Object> results) {
        ArrayList<HashMap<String, Object>> apps = new ArrayList<>();
        for (AppInfo info : new AppListLoader(getContext()).loadInstalledApps(bool(args, "isSystem", false))) {
            HashMap<String, Object> app = new HashMap<>();
            app.put("packageName", info.packageName);
            app.put("label", info.label == null ? "" : info.label.toString());
            app.put("sourceDir", info.getSourceDir());
            app.put("isSplitApp", info.isSplitApp());
            app.put("versionName", info.versionName);
            app.put("versionCode", info.versionCode);
            Drawable icon = info.icon;
            app.put("iconBytes", icon == null ? null : VUiKit.bitmapToPng(VUiKit.drawableToBitmap(icon)));
            apps.add(app);
        }
        results.put("apps", apps);
    }

    // ---- Android/data and obb grants (StorageAccess, DocumentCopier) ----

    public void hasDataAccess(Object args, HashMap<String, Object> results) {
        results.put("result", StorageAccess.hasDataAccess(getContext(), str(args, "packageName")));
    }

    public void hasObbAccess(Object args, HashMap<String, Object> results) {
        results.put("result", StorageAccess.hasObbAccess(getContext(), str(args, "packageName")));
    }

    public void requestDataAccess(Object args, HashMap<String, Object> results) {
        requestPackage = str(args, "packageName");
        results.put("result", StorageAccess.ensureDataAccess(activity(), requestPackage));
    }

    public void requestObbAccess(Object args, HashMap<String, Object> results) {
        requestPackage = str(args, "packageName");
        results.put("result", StorageAccess.ensureObbAccess(activity(), requestPackage));
    }

    public void copyAppData(Object args, HashMap<String, Object> results) {
        results.put("result", DocumentCopier.copyInBackground(getContext(), str(args, "packageName"),
                str(args, "copyTo") == null ? null : new File(str(args, "copyTo")), bool(args, "skipExisting", false), new FileTask()));
    }

    // ---- ads (AdSdkInitHelper, the reward ad managers, SplashAdActivity) ----

    public void initAdSdk(Object args, HashMap<String, Object> results) {
        AdSdkInitHelper.initSdk(getContext(), str(args, "configPath"));
    }

    public void loadRewardAd(Object args, HashMap<String, Object> results) {
        app.ads.RewardAdManager manager = app.ads.RewardAdManager.getInstance();
        manager.attachActivity(activity());
        manager.loadAd(str(args, "userId"), str(args, "logEntry"), str(args, "codeId"), (int) num(args, "rewardType", 0));
    }

    public void showRewardAdAgain(Object args, HashMap<String, Object> results) {
        app.ads.RewardAdManager.getInstance().showAgain(activity(), (int) num(args, "views", 0));
    }

    public void loadAdWithEntry(Object args, HashMap<String, Object> results) {
        RewardAdManager.getInstance().setActivity(activity());
        RewardAdManager.getInstance().loadAdWithEntry(str(args, "entry"));
    }

    public void loadAdAgain(Object args, HashMap<String, Object> results) {
        RewardAdManager.getInstance().loadAdAgain(activity(), (int) num(args, "viewCount", 0));
    }

    public void showSplashAd(Object args, HashMap<String, Object> results) {
        activity().startActivity(new Intent(activity(), SplashAdActivity.class));
    }

    // ---- one-key phone login (SytaRexBridge) ----

    public void initOneKeyLogin(Object args, HashMap<String, Object> results) {
        SytaRexBridge.initSdk(getContext(), str(args, "appId") == null ? "" : str(args, "appId"));
    }

    public void oneKeyPreLogin(Object args, HashMap<String, Object> results) {
        results.put("result", SytaRexBridge.requestPhoneInfo());
    }

    public void oneKeyLogin(Object args, HashMap<String, Object> results) {
        results.put("result", SytaRexBridge.requestLoginAuth());
    }

    // ---- the sandbox (RxApi) ----

    public void launchApp(Object args, HashMap<String, Object> results) {
        results.put("result", RxApi.get().launchRxApp(str(args, "packageName"), (int) num(args, "userId", 0)));
    }

    public void uninstallApp(Object args, HashMap<String, Object> results) {
        results.put("result", RxApi.get().uninstallPackageAsUser(str(args, "packageName"), (int) num(args, "userId", 0)));
    }

    public void isAppInstalled(Object args, HashMap<String, Object> results) {
        results.put("result", RxApi.get().isAppInstalledAsUser(str(args, "packageName"), (int) num(args, "userId", 0)));
    }

    public void clearSessionDir(Object args, HashMap<String, Object> results) {
        RxApi.get().clearSessionDir();
    }

    // ---- floating ball and screen translation (AssistiveTouchService, AppState) ----

    public void startAssistiveTouch(Object args, HashMap<String, Object> results) {
        Context context = getContext();
        results.put("result", context.startService(new Intent(context, AssistiveTouchService.class)) != null);
    }

    public void stopAssistiveTouch(Object args, HashMap<String, Object> results) {
        Context context = getContext();
        results.put("result", context.stopService(new Intent(context, AssistiveTouchService.class)));
    }

    /** Hands Dart's command to the floating ball's receiver: action, countResult, tools, articles. */
    @SuppressWarnings("unchecked")
    public void assistiveTouchAction(Object args, HashMap<String, Object> results) {
        Intent intent = new Intent("org.torbenix.game.assistive.touch").setPackage(getContext().getPackageName())
                .putExtra("action", (int) num(args, "action", -1))
                .putExtra("countResult", (int) num(args, "countResult", -1));
        List<String> tools = (List<String>) arg(args, "tools");
        if (tools != null) {
            intent.putExtra("tools", tools.toArray(new String[0]));
        }
        List<Map<String, Object>> articles = (List<Map<String, Object>>) arg(args, "articles");
        if (articles != null) {
            ArrayList<Article> list = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                list.add(new Article((String) a.get("title"), (String) a.get("content")));
            }
            intent.putExtra("articles", list);
        }
        getContext().sendBroadcast(intent);
    }

    public void setTranslateRefundKey(Object args, HashMap<String, Object> results) {
        AppState.getInstance().refundKey = str(args, "refundKey");
    }
}
