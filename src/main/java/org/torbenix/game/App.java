/*
 * Application subclass that prepares an app-hosting core: attachBaseContext records the context,
 * flags channel builds ending in "@store", and passes a configuration object to RxApi.initCore
 * unless VUiKit.shouldSkipInit says otherwise. Crash reporting and the download listener are set
 * up only in the main process. onCreate then, again only in the main process, fills the
 * package-to-APK map, initializes flags and the accelerator, and tracks the resumed activity
 * through lifecycle callbacks. Static fields (context, instance, base directory, patch name) are
 * shared by lazily initialized helpers, so those helpers rely on appContext having been set in
 * attachBaseContext first.
 */
package org.torbenix.game;

import flags.FlagStore;

import com.velvidex.rx_accelerator.RxAcceleratorManager;

import app.teldafen.RomUtils;
import app.teldafen.ReqParamFactory;
import app.teldafen.ConfigStore;
import app.teldafen.PluginDirs;
import app.teldafen.StreamUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.velvidex.raybox.core.RxAppSettingConfig;
import com.velvidex.raybox.utils.RxApi;
import com.velvidex.rx_bridge_plugin.RxBridgePlugin;

import io.flutter.Log;
import io.flutter.app.FlutterApplication;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import download.DownloadProgressListener;

import org.torbenix.game.bridge.MyFlutterCallJavaBridge;
import org.torbenix.game.util.VUiKit;

public class App extends FlutterApplication {
    public static Context appContext;
    /**
     * Cache built from the keys of packageApkNames on the first getPackageNames call.
     */
    public static ArrayList<String> packageNames;
    public static String cachedValue;
    // 当前正在显示的 Activity
    public Activity currentActivity = null;

    /**
     * Builds the list only once: if called before registerPackageApks runs in onCreate, the cached
     * list stays empty, because the null check no longer triggers. Order follows HashMap key
     * iteration, not insertion order.
     */
    public static ArrayList<String> getPackageNames() {
        if (packageNames == null) {
            packageNames = new ArrayList<>();
            Set<String> names = packageApkNames.keySet();
            for (String name : names) {
                packageNames.add(name);
            }
        }
        return packageNames;
    }

    /**
     * Set once from getFilesDir and shared by getBaseDir, getRxPatchFile and getCaCertsPath.
     */
    public static File baseDir;
    public static App instance;
    public static String patchFileName = "rx_patch.apk";

    public File caCertDir;
    public String caCertsFileName = "cacerts.pem";
    public RxAppSettingConfig settingConfig;

    public static String getPatchFileName(){
        return patchFileName;
    }

    /**
     * Only the call that first initializes baseDir also removes the patch copy under external
     * storage. If getBaseDir ran earlier, that deletion is skipped. In this class, initRxCore
     * calls this before getCaCertsPath, so the deletion happens there.
     */
    public static File getRxPatchFile(Context context) {
        if (baseDir == null) {
            baseDir = getBaseDir(context);
            //尝试删除外部补丁文件
            deleteExternalPatch();
        }
        return new File(baseDir, patchFileName);
    }

    /**
     * Returned as-is by getSpecialInstallPackageName. Nothing in this class adds entries.
     */
    public static final HashMap<String, Integer> specialInstallPackages = new HashMap<>();
    /**
     * Maps a package name to the APK file name registered for it. Its keys also back
     * getPackageNames.
     */
    public static final HashMap<String, String> packageApkNames = new HashMap<>();
    public static final HashMap<String, String> extraPackageApks = new HashMap<>();

    /**
     * The first key is read from RxApi's app config at call time. Because put replaces existing
     * keys, repeated calls add no duplicates.
     */
    public static void registerPackageApks() {
        packageApkNames.put(RxApi.get().getAppConfig().getDefaultWebViewPackageName(), "appwebview.apk");
        packageApkNames.put("com.android.providers.downloads", "download.apk");
    }

    public static Context getContext() {
        return appContext;
    }

    public static App getInstance() {
        return instance;
    }

    public static File getBaseDir(Context context) {
        if (baseDir == null) {
            baseDir = context.getFilesDir();
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
        }
        return baseDir;
    }

    /**
     * Targets <external storage>/<own package name>/rx_patch.apk. It needs appContext to be set,
     * otherwise getPackageName throws.
     */
    public static void deleteExternalPatch() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), appContext.getPackageName());
        File extPatch = new File(dir, patchFileName);
        if (extPatch.exists()) {
            extPatch.delete();
        }
    }

    public static boolean storeBuild = false;

    /**
     * Milliseconds since the epoch, taken at the start of onCreate.
     */
    public static Long startTime;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before anything else so that deleteExternalPatch, the certificate copy and
        // onCreate's skip check can use the static context.
        appContext = base;
        // If reading the channel throws or returns null, storeBuild stays false.
        try {
            String channel = ChannelReaderUtil.getChannel(base);
            if (channel != null && channel.endsWith("@store")) {
                storeBuild = true;
            }
        } catch (Exception ignored) {
        }
        Log.setLogLevel(Log.ERROR);
        // When this returns true, the core is never initialized and onCreate also returns early.
        if (VUiKit.shouldSkipInit(appContext)) return;
        // The core is initialized in every process that gets past the skip check. Crash reporting
        // and the download listener below run only in the main process.
        initRxCore(base);
        if (RxApi.get().isMainProcess()) {
            initCrashReport(appContext);
            DownloadProgressListener.register(this);
        }
        RxBridgePlugin.setBridgeClass(MyFlutterCallJavaBridge.class);
    }

    /**
     * Returns without setup when the process's package name is one of the three listed. Otherwise
     * it tags reports with the device id, the detected ROM as model, the channel, TOPIC meta-data
     * and a version string, then initializes reporting and sets the user id.
     */
    public void initCrashReport(Context context) {
        String currentPackageName = context.getPackageName();
        if (currentPackageName.equals("com.google.android.gms") ||
                currentPackageName.equals("com.google.android.gsf") ||
                currentPackageName.equals("com.android.vending")) {
            return;
        }
        ReqParamFactory reqParamFactory = new ReqParamFactory();
        String dId = reqParamFactory.getDeviceId(context);
        String romName = RomUtils.detectRom().toString();
        // Used only if the channel reader throws. A null result from the reader replaces it with
        // null.
        String pushChannel = "ChannelException";
        try {
            pushChannel = ChannelReaderUtil.getChannel(context);
        } catch (Exception ignored) {

        }
        String topicValue = VUiKit.getMetaDataValue(context, "TOPIC");
        CrashReport.setDeviceId(context, dId);
        CrashReport.setDeviceModel(context, romName);
        CrashReport.setAppChannel(context, pushChannel);
        CrashReport.putUserData(context, "topicValue", topicValue);
        CrashReport.putUserData(context, "version", "2.5.24.28744");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setUserId(dId);
    }

    @Override
    public void onCreate() {
        // Recorded before the skip check, so getStartTime is set in every process.
        startTime = System.currentTimeMillis();
        instance = this;
        if (VUiKit.shouldSkipInit(appContext)) return;
        // FlutterApplication's own onCreate runs only in the main process, while onAppCreate below
        // runs in every process that gets past the skip check.
        if (RxApi.get().isMainProcess()) {
            super.onCreate();
        }
        RxApi.get().onAppCreate(this);
        if (!RxApi.get().isMainProcess()) {
            return;
        }
        // Everything from here on runs only in the main process.
        registerPackageApks();
        FlagStore.init(this);
        // The accelerator receives the context only when the accelerator mode is non-zero.
        if (VUiKit.getAcceleratorMode(this)!=0) {
            RxAcceleratorManager.setAppContext(appContext, isStoreBuild());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // The short-lived proxy activity is skipped so that it never replaces the tracked
                // activity.
                if(activity instanceof LauncherProxyActivity){
                    return;
                }
                setCurrentActivity(App.this, activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // The reference is cleared only if the destroyed activity is still the tracked
                // one. Destroying an older activity after a newer one has resumed keeps the newer
                // one.
                if (currentActivity == activity) {
                    setCurrentActivity(App.this, null);
                }
            }
        });
    }

    /**
     * Runs once per instance: deletes and recreates baseDir/ca, then copies every asset under "ca"
     * into it. Because the directory is emptied first, the exists check skips only repeated names.
     * A file whose copy throws is logged and left out. Later calls return the cached path.
     */
    public String getCaCertsPath(Context context) {
        if (caCertDir == null) {
            if (baseDir == null) {
                baseDir = getBaseDir(context);
            }
            InputStream is = null;
            String[] ca_files = PluginDirs.listAssets(context, "ca");
            caCertDir = new File(baseDir, "ca");
            if (caCertDir.exists()) {
                StreamUtils.delete(caCertDir);
            }
            caCertDir.mkdirs();
            for (int i = 0; i < ca_files.length; i++) {
                File file = new File(caCertDir, ca_files[i]);
                if (!file.exists()) {
                    try {
                        is = appContext.getAssets().open("ca/" + ca_files[i]);
                        StreamUtils.copy(is, file);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeQuietly(is);
                    }
                }
            }
        }
        return caCertDir.getAbsolutePath();
    }

    /**
     * settingConfig is built only once, but initCore is called on every invocation. Its Throwable
     * is logged and swallowed. The patch file path and certificate directory are prepared before
     * the config object exists.
     */
    public void initRxCore(Context context) {
        if (settingConfig == null) {
            File patchFile = getRxPatchFile(context);
            getCaCertsPath(context);
            settingConfig = new RxAppSettingConfig() {
                @Override
                public Intent onHandleLauncherIntent(Intent intent) {
                    // Every launcher intent, whatever it contains, is replaced by an explicit
                    // intent to LauncherProxyActivity in a new task, without animation.
                    Intent proxyIntent = new Intent();
                    proxyIntent.setComponent(new ComponentName(
                            "org.torbenix.game",
                            "org.torbenix.game.LauncherProxyActivity"
                    ));
                    proxyIntent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_NO_ANIMATION
                    );
                    return proxyIntent;
                }
                @Override
                public String getNotificationTitle() {
                    return "Kuyo正在运行";
                }

                @Override
                public String getNotificationText() {
                    return "一键触达，畅玩无限";
                }

                @Override
                public String getNotificationIcon() {
                    return "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAMAAAC7IEhfAAABQVBMVEU+O0w+O0w+O0w+O0w+O0w+O0xB5N9L7uEw0twu0NtD5t8rzdsz1Nw94N432d1J7OA73t5F6OA42t0/4t8x09xN8OEsz9s7WWkpy9pP8uJI6uA12N1G6eA529001tw63N46xss/X2s9T146Vmc9UWBC29Yqv880xMw+y8s8U2MwxtFAzcs8ycs5eYdFbnRS9uI81NUtxNM3y9FH1s86ycw7bXo+VmQ9Slo9RlYqzNopytpL289Dz8s4rbVAg4o+aHRE3tczzNQ2xs4+pKk9lp1DhIk+dH47ZHJBY205XGw8WGc+29o62NpA1tQ40NQ8y809xcc4uL9Bu7s4mKJEbXQ/ZHA9XGo9QFFJ4dc+zs04wMY7vsI0tL47s7lCtrYwnq47n6Y6kJk8fIg5Z3Y+0NEqwdBM1clKz8c9q7A5hZE9ZXIE4LI9AAAABXRSTlO8+h78H90+OFkAAAJ7SURBVDjLjdVpd9JQEAZgah2olEAIpVBiEqC0LFJZZLMKymoti9CydLeL+///Ac7k3kvih1rej5znvJOZw0kczxxr8GTWkDng0VTLVRBxUF/8Nct0Oj1aWG525jqLAc86FnZzuR1KMBh0uX7WgOfoo9/t3ltKhD9yjKHD9OzO7SQp4DuCxCi+rnBuck7nMGaDFvNxGEOHrO8MBIZzC9pcpGu6PbOtAZ2AJOVjAu5YLPKyYbnADHqSJMkoOeQugg4hOmLS7U2q8+1XW5bl/LEJ3+ywOmJ+fwOdk+raAHlpDHBtaEadwaDF/O4GOdwhcLmo9OV8tRbVFE1AZMK529xJUt/oVNuDgaYoIz7aJeroJMPeB0oKl5BjUEbmHc2BQ8b4hcdxwMSzsmxM7i8Ur7cYAg59yzpz6nnFlCVD0xRyx8Dhic/O6MIzJomp6ASs3LynvKKkUqlsNjtOmzJKrgICPhaSaisNT0KSV+hWgYnJajCR9PwzunIilojyXCa482xlSIrz4FHo34QXZqcrzrnb2trYyOwu4blTYo5fOJkQbgPzAiWHXwLEBiXDZN5JlTmsQ4ZBKSC1/YFrcmqr/AnzkETG3PZ2IcShRFPjcIpMVU+busfjEXXkNjcLaROWJGPUuatB+a6u6vpBqGln6DBfGZS1e2ApIoRQk6YKRnnLoaHUK3GAWryMQw8AQhmrjlh4n42OarQEPqP5cAhR2ll4fxcYVGiJBNySQ8gknxrmjmALna7Xf7MlEJIsiDpyHCa9ui5OIiB8LjB2iE7AC5U5tmsZhAwLJ2DPwyXBqwVY8tByQK/mWmgZ9juX321u/b8v+4caLAtX/Xw8/wtw+334zvySdQAAAABJRU5ErkJggg==";
                }

                @Override
                public boolean checkThirdInstall() {
                    return true;
                }

                @Override
                public String getAppRequestListenerService() {
                    return "org.torbenix.game.delegate.AppService";
                }

                @Override
                public String getExtpackageName() {
                    return "org.torbenix.game.ext";
                }

                @Override
                public boolean isShowNotification() {
                    // The notification is shown only for builds whose channel does not end in
                    // "@store".
                    return !isStoreBuild();
                }

                @Override
                public Map<String, Integer> getSpecialInstallPackageName() {
                    // Returns the shared static map itself, so later changes to it are visible to
                    // the core.
                    return specialInstallPackages;
                }

                @Override
                public boolean getCatchLogEnable(String packageName) {
                    return shouldCatchLog(packageName);
                }

                @Override
                public File getRxPatch() {
                    // Captured once when the config is built, so it keeps pointing at the file
                    // resolved at that time.
                    return patchFile;
                }

                @Override
                public String getCacertsPath() {
                    return App.this.getCaCertsPath(context);
                }

                @Override
                public String getHostPackageName() {
                    return "org.torbenix.game";
                }

                @Override
                public boolean isOutsidePackage(String packageName) {
                    return false;
                }

                @Override
                public String getDefaultWebViewPackageName() {
                    return "com.velvidex.appwebview";
                }

                @Override
                public boolean isMainAbi64() {
                    return true;
                }

            };
        }
        try {
            RxApi.get().initCore(context, settingConfig);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public static boolean isStoreBuild() {
        return storeBuild;
    }

    /**
     * Returns true only if the "logDebugMode" value turns into exactly "true" and the package is
     * one of the five listed. For example, Boolean.TRUE gives "true" and enables logging, while
     * "TRUE" does not. A missing value or a read error leaves logging off.
     */
    public boolean shouldCatchLog(final String appPkg) {
        boolean enable = false;
        try {
            Object value = ConfigStore.get(appContext, "logDebugMode");
            String strVal = "false";
            if (value != null) {
                strVal = value.toString();
            }
            enable = "true".equals(strVal);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return (enable && (
                "com.google.android.gms".equals(appPkg) ||
                        "com.google.android.gsf".equals(appPkg) ||
                        "com.android.vending".equals(appPkg) ||
                        "com.google.android.play.games".equals(appPkg) ||
                        "com.velvidex.appwebview".equals(appPkg)
        ));
    }

    public static Long getStartTime() {
        return startTime;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity getCurrentActivity(App app) {
        return app.currentActivity;
    }

    /**
     * Returns the activity it was given, so callers can chain the call.
     */
    public static Activity setCurrentActivity(App app,Activity activity) {
        app.currentActivity = activity;
        return activity;
    }
}
