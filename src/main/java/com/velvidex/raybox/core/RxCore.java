/*
 * Holds the process-wide state of the RayBox runtime and the helpers built on it. init, called
 * once on the main thread, records the context, the settings, the host package info and the host
 * and extension package identities, then installs hooks. initModules then attaches the listeners
 * for host or extension runtimes. The rest reads that state: it maps app data and obb paths onto
 * redirected storage folders, builds and removes launcher shortcuts that route through the host's
 * shortcut action, relays video and autofill requests to the registered listeners, and merges
 * process and task lists from the extension package bridge. Most members dereference context,
 * runtimeEnv or settingConfig, so init has to run first.
 */
package com.velvidex.raybox.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import rx.runtime.impl.base.hook.HookInstaller;
import rx.runtime.impl.base.input.RxNative16;
import rx.runtime.impl.base.storage.StorageUtils;
import rx.runtime.impl.core.EnvironmentListener;
import rx.runtime.impl.core.HostCallback;
import rx.runtime.impl.core.HostInfo;
import rx.runtime.impl.core.RuntimeEnv;
import rx.runtime.impl.core.client.HostAppRequestListener;
import rx.runtime.impl.core.client.RxActivityManager;
import rx.runtime.impl.core.client.RxAppManager;
import rx.runtime.impl.core.client.RxPackageManager;
import rx.runtime.impl.core.client.host.HostHooks;
import rx.runtime.impl.core.client.host.HostPackageManager;
import rx.runtime.impl.core.client.host.IntentChecker;
import rx.runtime.impl.core.client.host.RxIntentActions;
import rx.runtime.impl.core.server.bridge.ExtPackageBridge;
import rx.runtime.impl.core.server.files.RxFileManager;
import rx.runtime.impl.core.server.settings.PackageSettings;
import rx.runtime.impl.core.server.settings.xposed.XposedModuleSettings;
import rx.runtime.impl.support.DefaultBugLyListener;
import rx.runtime.impl.support.DefaultReportListener;
import rx.runtime.impl.support.LicenseChecker;
import rx.runtime.impl.support.Singleton;
import rx.runtime.impl.support.autofill.AutoFillHelper;
import rx.runtime.impl.support.boot.AppContextHolder;
import rx.runtime.impl.support.event.EventReporter;
import rx.runtime.impl.support.provider.ProviderCaller;
import rx.runtime.impl.support.report.api.ReportListener;

import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.content.res.AssetManagerRef;
import com.velvidex.raybox.client.xposed.RxXposed;
import com.velvidex.raybox.core.client.activity.RxAppPreviewActivity;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.utils.RxApi;
import com.velvidex.raybox.utils.RxBuild;
import com.velvidex.raybox.utils.RxLog;
import com.velvidex.raybox.utils.RxUi;
import com.velvidex.raybox.utils.hook.jni.RxNativeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RxCore {
    /**
     * Receives video-info results and failures relayed by notifyShareVideoInfo,
     * notifyShareVideoInfoFail and notifyRequestInfo, alongside AppRequestListener.
     */
    public interface FloatButtonListener {
        void onStart(Activity activity);

        void onRequestInfo(Map info);

        void onRequestInfoFail(Map info);
    }

    public interface AppRequestListener {
        /**
         * Result codes for a video URL reload, followed by the failure codes for sharing or
         * catching video data; the two groups reuse some of the same numbers.
         */
        int RELOAD_VIDEO_URL_SUCCESS = 0;
        int RELOAD_VIDEO_URL_FAIL = 1;

        int CATCH_VIDEO_DATA_FAIL = 1;
        int CATCH_VIDEO_ID_FAIL = 2;
        int INVALID_VIDEO_TYPE = 2;
        int INVALID_VIDEO_URL = 3;
        int INVALID_VIDEO_ID = 4;
        int UNSUPPORT_VIDEO_TYPE = 5;

        /**
         * 刷新视频URL回调
         */
        void onRequestReloadVideoUrl(Map info);

        /**
         * 共享视频信息回调
         */
        void onRequestShareVideoInfo(Map info);

        void onRequestShareVideoInfoFail(Map info);

        /**
         * 安装APP回调
         */
        void onRequestInstall(String packageName);

        /**
         * 安装成功回调
         */
        void onRequestInstallSuccess(Map info);

        /**
         * 卸载APP回调
         */
        void onRequestUninstall(String packageName);

        /**
         * Gms需要安装 GmsCore 回调
         */
        void onRequestGmsSupportNotInstalled();
    }

    /**
     * Started with a context; initModules installs DefaultBugLyListener for both host and
     * extension runtimes.
     */
    public interface BugLyListener {
        void onStart(Context mContext);
    }

    /**
     * Lets callers override shortcut labels; createShortcutWithIntent and removeShortcut keep the
     * original name when getName returns null.
     */
    public interface OnEmitShortcutListener {
        String getName(String name);
        Bitmap getIcon(Bitmap bitmap);
    }

    /**
     * Supplies the one RxCore that getInstance hands out, so every caller shares the fields set by
     * init.
     */
    private static final Singleton<RxCore> instanceHolder = new Singleton<RxCore>() {
        @Override
        public RxCore create() {
            return new RxCore();
        }
    };
    /**
     * Folder names under external storage that getAppStoragePath probes before it falls back to
     * the per-package Android path.
     */
    private String androidDirName = "R_Android";
    private String hiddenAndroidDirName = ".R_Android";
    private FloatButtonListener floatButtonListener;
    private AppRequestListener appRequestListener;
    private ReportListener reportListener;
    private EnvironmentListener environmentListener;
    private HostPackageManager packageManagerProxy;
    /**
     * Created in init and opened only after hooks are installed and initialized is set; an init
     * that returns early never opens it.
     */
    private ConditionVariable initLock;
    private RuntimeEnv runtimeEnv;
    private Context context;
    private Object activityThread;
    /**
     * Current user id set through setUserId; starts at 0 and is separate from
     * RxUserHandle.getMainUserId.
     */
    private int userId = 0;
    /**
     * True when this process runs under the package named as the extension package in the
     * settings; isHostPackage is its negation.
     */
    private boolean extPackage;
    private BugLyListener bugLyListener;

    private IOpenRxAppFromRxApp openAppListener;

    /**
     * 是否 初始化 逻辑完成
     */
    private boolean initialized;

    /**
     * 当前进程UID
     */
    private final int hostUid = android.os.Process.myUid();
    /**
     * 当前进行的包名
     */
    private String packageName;

    /**
     * 当前包的设置信息
     */
    private RxAppSettingConfig settingConfig;
    /**
     * Host package info with GIDs, looked up in init; it stays null if that lookup threw, and
     * getHostGids then returns null.
     */
    private PackageInfo hostPackageInfo;

    static {
        // 加载 libraybox_base.so
        try {
            // A load failure is only logged, so the class still initializes and later native calls
            // are the first to fail.
            System.loadLibrary("raybox_base");
        } catch (Throwable e) {
            RxLog.e(RxCore.class.getSimpleName(), "Failed to load raybox_base.so !!!!!");
        }
    }

    public static RxCore getInstance() {
        // Every static-style access in this class goes through this shared instance, including
        // calls made from inside instance methods.
        return instanceHolder.get();
    }

    /**
     * 初始化,只能在主线程调用
     */
    public void init(Context context, RxAppSettingConfig settingConfig) {
        // A second call returns at once, as does a call from any thread other than the main
        // looper's, and in both cases nothing is changed. When the license check fails in host
        // mode, init also returns before hooks are installed or initialized is set. A later call
        // can then try again.
        if (initialized) {
            // 重复初始化
            return;
        }
        // Callers off the main thread get no error; isInitialized stays false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        initLock = new ConditionVariable();
        AppContextHolder.attach(context);
        // Native setup takes the platform SDK level first, before any hooks or runtime environment
        // objects are created.
        RxNativeEntry.init(Build.VERSION.SDK_INT);
        this.context = context;
        packageManagerProxy = HostPackageManager.get();
        runtimeEnv = RuntimeEnv.create(context);
        activityThread = ActivityThreadRef.currentActivityThread.call();
        packageName = context.getPackageName();
        // Compares this process's package with the configured extension package; a null extension
        // name makes this false instead of throwing.
        extPackage = context.getPackageName().equals(settingConfig.getExtpackageName());
        this.settingConfig = settingConfig;
        String hostPkg = settingConfig.getHostPackageName();
        try {
            // The failure is printed and init carries on, so hostPackageInfo may be null from here
            // on.
            hostPackageInfo = packageManagerProxy.getPackageInfo(hostPkg, PackageManager.GET_GIDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isHostMode()) {
            // In host mode these calls touch the obb and data directories before the license
            // check; their return values are discarded.
            context.getObbDir();
            context.getDataDir();
        }
        if (isHostMode() && !LicenseChecker.verify(context)) {
            RxLog.e("raybox", "init fail: invalid raybox key");
            return;
        }
        // Prefixes both actions with the host package, e.g. host com.host turns a base action into
        // com.host plus the base. The early return for repeat init keeps this from prefixing
        // twice. A license failure returns before this point, so it has not run at all.
        RxIntentActions.shortcutAction = hostPkg + RxIntentActions.shortcutAction;
        RxIntentActions.proxyAction = hostPkg + RxIntentActions.proxyAction;

        HostInfo.hostPackage = hostPkg;
        HostInfo.extPackage = settingConfig.getExtpackageName();
        // Provider authorities are derived by suffix, e.g. host com.host gives
        // com.host.content_provider_proxy and extension com.ext gives
        // com.ext.content_provider_proxy_ext.
        HostInfo.hostProviderAuthority = HostInfo.hostPackage + ".content_provider_proxy";
        HostInfo.extProviderAuthority = HostInfo.extPackage + ".content_provider_proxy_ext";

        // Hooks go in only after HostInfo and the intent actions are filled, then initialized is
        // set and initLock opened in that order.
        HookInstaller.get().install();
        initialized = true;
        initLock.open();

        if (isHostMode()) {
            // Host-only setup: registers the activity callback, starts the bridge to the extension
            // package, and watches for package installs.
            RxActivityManager.get().registerCallback(new HostCallback());
            ExtPackageBridge.get().start();
            //监听扩展包安装,重新加载 Xposed 模块
            IntentFilter intent = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            // PACKAGE_ADDED broadcasts carry the package as a package: URI, so the filter needs
            // this scheme to match them.
            intent.addDataScheme("package");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // Returns quietly on a missing action, URI or package name, and reloads
                        // Xposed modules only when the added package is the configured extension
                        // package. Any exception is printed instead of escaping the receiver.
                        String action = intent.getAction();
                        if (action == null) {
                            return;
                        }
                        Uri uri = intent.getData();
                        if (uri == null) {
                            return;
                        }
                        String pkg = uri.getSchemeSpecificPart();
                        if (pkg == null) {
                            return;
                        }
                        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                            if (pkg.equals(RxCore.this.getSettingConfig().getExtpackageName())) {
                                RxCore.getInstance().reloadXposedModules();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, intent);
        }
    }

    /**
     * 初始化模块
     */
    public void initModules(Context context) {
        // Uses runtimeEnv, which init assigns, so calling this before init throws. A host runtime
        // gets Xposed init, host hooks and all host listeners. An extension runtime gets only the
        // BugLy listener, and any other runtime gets nothing.
        if (runtimeEnv.isHostRuntime()) {
            //宿主启动
            RxXposed.init();
            HostHooks.install();
            setAppRequestListener(new HostAppRequestListener());
            setBugLyListener(new DefaultBugLyListener(context));
            setReportListener(new DefaultReportListener());
            RxNative16.get().setAutoFillHelper(new AutoFillHelper());
        } else if (runtimeEnv.isExtRuntime()) {
            //扩展包启动
            setBugLyListener(new DefaultBugLyListener(context));
        }
    }

    public void startBackgroundTasks() {
        // Starts and stops the event reporter; sendEvent queues data into the same reporter.
        EventReporter.start();
    }

    public void stopBackgroundTasks() {
        EventReporter.stop();
    }

    public void setEnvironmentListener(EnvironmentListener listener) {
        this.environmentListener = listener;
    }

    public void setReportListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public HostPackageManager getPackageManagerProxy() {
        return packageManagerProxy;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isExtPackage() {
        return extPackage;
    }

    public boolean isHostRuntime() {
        return runtimeEnv.isHostRuntime();
    }

    public boolean isExtRuntime() {
        return runtimeEnv.isExtRuntime();
    }

    public boolean isHostPackage() {
        return !extPackage;
    }

    public boolean isEngineReady() {
        return runtimeEnv.isEngineReady();
    }

    public boolean isRunningInCoreProcess() {
        // The extension package always counts as core. Otherwise this returns true when any
        // process in the ActivityManager list has a name ending in ":core", not only the calling
        // process.
        if (isExtPackage()) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.processName.endsWith(":core")) {
                return true;
            }
        }
        return false;
    }

    public boolean isHostMode() {
        // Compares the process type with HOST, which is a different test from isHostRuntime; init
        // uses this one for its license gate.
        return runtimeEnv.getProcessType() == RuntimeEnv.ProcessType.HOST;
    }

    public Object getActivityThread() {
        return activityThread;
    }

    public Context getContext() {
        return context;
    }

    public EnvironmentListener getEnvironmentListener() {
        // Never returns null: falls back to EnvironmentListener.DEFAULT when none has been set.
        EnvironmentListener rst = environmentListener;
        if (rst == null) {
            return EnvironmentListener.DEFAULT;
        }
        return rst;
    }

    public RxAppSettingConfig getSettingConfig() {
        return settingConfig;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return hostUid;
    }

    public PackageInfo getHostPackageInfo() {
        return hostPackageInfo;
    }

    public int[] getHostGids() {
        // Null means init could not read the host package info; otherwise this returns the gids
        // array from that PackageInfo.
        PackageInfo info = hostPackageInfo;
        if (info == null) {
            return null;
        }
        return info.gids;
    }

    /**
     * 通过包名动态加载APK,并返回获取到的 Resources 对象
     */
    public Resources createResourcesForPackage(String packageName) {
        // Returns null when the package is not installed in the sandbox. Otherwise it builds a
        // fresh AssetManager over the app's base code path and pairs it with the host's display
        // metrics and configuration.
        Resources resource = null;
        RxInstalledAppInfo appInfo = RxAppManager.get().getInstalledAppInfo(packageName);
        if (appInfo != null) {
            AssetManager assetManager = AssetManagerRef.ctor.createDefaultInstance();
            AssetManagerRef.addAssetPath.call(assetManager, appInfo.getBaseCodePath());
            Resources hostRes = context.getResources();
            resource = new Resources(assetManager, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
        }
        return resource;
    }

    /**
     * 获取 ApplicationThread 对象
     */
    public Object getApplicationThread() {
        // Null before init has captured the activity thread; otherwise this asks that thread for
        // its ApplicationThread.
        Object activityThread = this.activityThread;
        if (activityThread == null) {
            return null;
        }
        return ActivityThreadRef.getApplicationThread.call(activityThread);
    }

    /**
     * 获取包是否禁用,无设置时返回 null
     */
    public Boolean getPackageDisabled(String packageName) {
        // Three-way result: null when the package has no stored settings, otherwise the stored
        // disabled flag.
        RxPackageSetting ps = PackageSettings.get(packageName);
        if (ps == null) {
            return null;
        }
        return ps.isDisabled();
    }

    /**
     * 获取包是否启用,无设置时返回 false
     */
    public Boolean getPackageEnabled(String packageName) {
        // Unlike getPackageDisabled, a package with no settings is reported as not enabled (FALSE)
        // instead of null.
        RxPackageSetting ps = PackageSettings.get(packageName);
        if (ps == null) {
            return Boolean.FALSE;
        }
        return !ps.isDisabled();
    }

    /**
     * 获取应用数据目录
     */
    public String getAppDataPath(String publicPath, String packageName) {
        // Plain formatting with no file checks, e.g. ("/storage/emulated/0", "com.a") gives
        // "/storage/emulated/0/Android/data/com.a/".
        String path = String.format("%s/Android/data/%s/", publicPath, packageName);
        return path;
    }

    /**
     * 获取应用obb目录
     */
    public String getObbPathForPackage(String publicPath, String packageName) {
        // Same pattern for obb, e.g. ("/sdcard", "com.a") gives "/sdcard/Android/obb/com.a/".
        String path = String.format("%s/Android/obb/%s/", publicPath, packageName);
        return path;
    }

    /**
     * 获取日志输出根路径
     */
    public String getLogDir() {
        // Picks the first usable storage prefix and creates <prefix><hostPackage>/log under it. It
        // returns "" when no prefix directory exists.
        String path = getInstance().getOrCreateStorageDir(HostInfo.hostPackage + "/log/");
        return path;
    }

    /**
     * Same as getLogDir but for the module folder under the host package directory.
     */
    public String getModuleDir() {
        String path = getInstance().getOrCreateStorageDir(HostInfo.hostPackage + "/module/");
        return path;
    }

    /**
     * 判断第三方应用私有目录
     */
    public String getAppStoragePath(String pkg, String type) {
        // Picks a storage root in priority order: the R_Android folder when its type subfolder
        // exists, then .R_Android, else the per-package path. Callers pass the kind as pkg and the
        // app as type. For example, getAppStoragePath("data", "com.a") returns "R_Android/data"
        // when <storage>/R_Android/data/com.a exists.
        String path = null;
        if (isPublicFileExists(pkg, type)) {
            path = getAndroidRootPath(pkg);
        } else if (isHiddenFileExists(pkg, type)) {
            path = getHiddenAndroidPath(pkg);
        } else {
            path = getExternalAndroidPath(pkg);
        }
        return path;
    }

    /**
     * 外部存储根 Android 路径
     */
    public String getAndroidRootPath(String pkg) {
        // Relative path under external storage, e.g. pkg "data" gives "R_Android/data".
        String path = String.format("%s/%s", androidDirName, pkg);
        return path;
    }

    /**
     * 外部存储根 .Android 路径
     */
    public String getHiddenAndroidPath(String pkg) {
        // Hidden variant, e.g. pkg "data" gives ".R_Android/data".
        String path = String.format("%s/%s", hiddenAndroidDirName, pkg);
        return path;
    }

    /**
     * 获取外部 Android 路径
     */
    public String getExternalAndroidPath(String pkg) {
        // Nests the kind under this process's own package, e.g. pkg "obb" with package com.host
        // gives "Android/obb/com.host/Android/obb".
        String path = String.format("Android/%s/%s/Android/%s", pkg, getPackageName(), pkg);
        return path;
    }

    /**
     * 检测公共私有目录是否存在
     */
    public boolean isPublicFileExists(String pkg, String type) {
        // Empty arguments and any exception while building the path give false; otherwise it
        // checks <storage>/R_Android/<pkg>/<type> on disk.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(type)) {
            return false;
        }
        try {
            String publicStoragePath = this.getExternalStoragePath();
            String path = String.format("%s/%s", getAndroidRootPath(pkg), type);
            File dir = new File(publicStoragePath, path);
            return dir.exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 检测隐藏的私有目录是否存在
     */
    public boolean isHiddenFileExists(String pkg, String type) {
        // Same test as isPublicFileExists against the .R_Android folder.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(type)) {
            return false;
        }
        try {
            String publicStoragePath = this.getExternalStoragePath();
            String path = String.format("%s/%s", getHiddenAndroidPath(pkg), type);
            File dir = new File(publicStoragePath, path);
            return dir.exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Collects fixed sdcard aliases, the emulated path for the current user in absolute and
     * relative form, and any volumes StorageUtils reports. Being a set, duplicates from
     * StorageUtils collapse.
     */
    public HashSet<String> getStoragePrefixes() {
        HashSet<String> prefixes = new HashSet<>(3);
        prefixes.add("/mnt/sdcard/");
        prefixes.add("/sdcard/");
        prefixes.add("/storage/emulated/" + RxUserHandle.myUserId() + "/");
        prefixes.add("storage/emulated/" + RxUserHandle.myUserId() + "/");
        String[] mtked = StorageUtils.getStoragePaths(RxCore.getInstance().getContext());
        if (mtked != null) {
            Collections.addAll(prefixes, mtked);
        }
        return prefixes;
    }

    public String getOrCreateStorageDir(String subPath) {
        // Because the prefixes come from a HashSet, which existing prefix is tried first is not
        // fixed. It takes the first prefix that is an existing directory, creates subPath under it
        // if needed, and returns the absolute path. File drops the trailing slash, so "/sdcard/"
        // plus "com.host/log/" yields "/sdcard/com.host/log".
        HashSet<String> storagePrefixes = getStoragePrefixes();
        Iterator<String> iterator = storagePrefixes.iterator();
        while (iterator.hasNext()) {
            String prefix = iterator.next();
            File file = new File(prefix);
            if (!file.exists() || !file.isDirectory()) {
                continue;
            }
            prefix += subPath;
            file = new File(prefix);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return "";
    }

    public File getExternalDataDir(boolean isGetFile) {
        // false gives <storage>/Android/data; true gives the nested per-package path, e.g.
        // <storage>/Android/data/com.host/Android/data. Either directory is created when missing.
        String storage = Environment.getExternalStorageDirectory().getPath();
        File f = new File(storage, "Android/data");
        if (isGetFile) {
            f = new File(storage, getInstance().getExternalAndroidPath("data"));
        }
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * 获取 OBBDir
     */
    public File getObbRoot(boolean isGetFile) {
        // On an emulator this always uses <storage>/Android/obb. Otherwise, when isGetFile is
        // true, Android Q and later use the nested <storage>/Android/obb/<this
        // package>/Android/obb. Earlier releases use <storage>/Android/obb/<this package>. The
        // chosen directory is created if it is missing.
        String storage = this.getExternalStoragePath();
        File f = new File(storage, "Android/obb");
        if (RxNativeEntry.isEmulator()) {
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        }

        // 如果是Android Q上
        if (isGetFile && RxBuild.isQ()) {
            f = new File(storage, getInstance().getExternalAndroidPath("obb"));
        }
        if (isGetFile && !RxBuild.isQ()) {
            f = new File(f.getAbsolutePath() + File.separatorChar + getPackageName());
        }
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public boolean isPackageInstalled(String pkg, boolean target) {
        if (target) {
            // Asks the proxy's checkPermission with pkg in the permission slot and the extension
            // package (target true) or the host package. Only PERMISSION_GRANTED counts as
            // installed.
            return packageManagerProxy.checkPermission(pkg, HostInfo.extPackage) == PackageManager.PERMISSION_GRANTED;
        } else {
            return packageManagerProxy.checkPermission(pkg, HostInfo.hostPackage) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * 获取应用 data 目录
     */
    public File getDataFile(String appName, boolean checkData) {
        // Starts from getExternalDataDir(checkData). On R and later with checkData, it swaps the
        // nested prefix for R_Android/data or .R_Android/data when getAppStoragePath chose one of
        // those. On earlier releases, it falls back to plain Android/data when the app folder
        // exists only there. Example on R with R_Android/data/com.a present:
        // <storage>/Android/data/com.host/Android/data becomes <storage>/R_Android/data, returning
        // <storage>/R_Android/data/com.a.
        File f = getInstance().getExternalDataDir(checkData);
        if (checkData && RxBuild.isR()) {
            String path = getInstance().getAppStoragePath("data", appName);
            if (path.equals(RxCore.getInstance().getAndroidRootPath("data"))) {
                f = new File(f.getAbsolutePath().replace(getInstance().getExternalAndroidPath("data"), getInstance().getAndroidRootPath("data")));
            } else if (path.equals(getInstance().getHiddenAndroidPath("data"))) {
                f = new File(f.getAbsolutePath().replace(getInstance().getExternalAndroidPath("data"), getInstance().getHiddenAndroidPath("data")));
            }
        } else if (checkData) {
            // Pre-R fallback: keeps the redirected location unless the app is missing there but
            // present under the plain Android/data folder.
            File temp = new File(getInstance().getExternalDataDir(false), appName);
            if (!new File(f, appName).exists() && temp.exists()) {
                f = temp.getParentFile();
            }
        }
        return new File(f, appName);
    }

    /**
     * 获取应用 obb 目录
     */
    public File getObbFile(String appName, boolean checkOBB) {
        // Mirrors getDataFile for obb, except the fallback to the plain obb root runs only on Q,
        // not on every pre-R release. getObbRoot(true) already gives the pre-Q per-package path.
        File f = getInstance().getObbRoot(checkOBB);
        if (checkOBB && RxBuild.isR()) {
            String path = getInstance().getAppStoragePath("obb", appName);
            if (path.equals(getInstance().getAndroidRootPath("obb"))) {
                f = new File(f.getAbsolutePath().replace(getInstance().getExternalAndroidPath("obb"), getInstance().getAndroidRootPath("obb")));
            } else if (path.equals(getInstance().getHiddenAndroidPath("obb"))) {
                f = new File(f.getAbsolutePath().replace(getInstance().getExternalAndroidPath("obb"), getInstance().getHiddenAndroidPath("obb")));
            }
        } else if (checkOBB && RxBuild.isQ()) {
            File temp = new File(getInstance().getObbRoot(false), appName);
            if (!new File(f, appName).exists() && temp.exists()) {
                f = temp.getParentFile();
            }
        }
        return new File(f, appName);
    }

    /**
     * 将 Android/data 或 Android/obb 下的路径转换为应用实际使用的目录
     */
    public String redirectExternalPath(String path, String packageName, String type) {
        // Maps /Android/<type>/ inside path onto the folder getAppStoragePath picks. Example:
        // "/storage/emulated/0/Android/data/com.a/x" with only the default folder available
        // becomes "/storage/emulated/0/Android/data/com.host/Android/data/com.a/x". Before R, when
        // the redirected target is absent but the original exists, the original path is kept.
        String target = String.format("/%s/", getInstance().getAppStoragePath(type, packageName));
        String redirected = path.replace(String.format("/Android/%s/", type), target);
        File file = new File(path);
        if ("obb".equalsIgnoreCase(type)) {
            // Emulators keep obb paths unchanged, matching getObbRoot's emulator branch.
            if (RxNativeEntry.isEmulator()) {
                return path;
            }
            if (!RxBuild.isQ()) {
                // Before Q the obb path is rewritten with replaceFirst into the per-package obb
                // root from getObbRoot(true) followed by packageName. That getObbRoot call also
                // creates the root directory.
                path = path.replaceFirst(path, String.format("%s/%s/", getInstance().getObbRoot(true).getPath(), packageName));
                return path;
            }
            if (!RxBuild.isR() && !new File(redirected).exists() && file.exists()) {
                return path;
            }
        } else if (!RxBuild.isR() && !new File(redirected).exists() && file.exists()) {
            return path;
        }
        path = redirected;
        return path;
    }

    public File getAndroidDir() {
        String storage = getExternalStoragePath();
        return new File(storage, "Android");
    }

    public FloatButtonListener getFloatButtonListener() {
        return floatButtonListener;
    }

    public AppRequestListener getAppRequestListener() {
        return appRequestListener;
    }

    public ReportListener getReportListener() {
        return reportListener;
    }

    public BugLyListener getBugLyListener() {
        return bugLyListener;
    }

    public IOpenRxAppFromRxApp getOpenAppListener() {
        IOpenRxAppFromRxApp result = openAppListener;
        return result != null ? result : IOpenRxAppFromRxApp.DEFAULT;
    }

    public void setFloatButtonListener(FloatButtonListener floatButtonListener) {
        this.floatButtonListener = floatButtonListener;
    }

    public void setAppRequestListener(AppRequestListener appRequestListener) {
        this.appRequestListener = appRequestListener;
    }

    public void setBugLyListener(BugLyListener bugLyListener) {
        this.bugLyListener = bugLyListener;
    }

    public void setOpenAppListener(IOpenRxAppFromRxApp openAppListener) {
        this.openAppListener = openAppListener;
    }

    public void requestReloadVideoUrl(Map info) {
        // The local listener is told first, then the host app's content provider receives the same
        // map. Any failure in the provider step is printed and swallowed, including a missing
        // client or an info map that is not a HashMap.
        AppRequestListener listener = RxCore.getInstance().getAppRequestListener();
        if (listener != null) {
            listener.onRequestReloadVideoUrl(info);
        }
        try {
            Uri mUri = Uri.parse(RxApi.get().getHostAppProvider());
            ContentResolver resolver = context.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient(mUri);
            Bundle bundle = new Bundle();
            ArrayList<HashMap<String, String>> videoList = new ArrayList<>();
            // The provider call expects a list holding a list of maps, so the single map is
            // wrapped twice under the key "videoList".
            videoList.add((HashMap<String, String>) info);
            ArrayList videoLists = new ArrayList<>();
            videoLists.add(videoList);
            bundle.putParcelableArrayList("videoList", videoLists);
            client.call("_RX_|_sendRequestReloadVideoUrl_", "", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyShareVideoInfo(Map info) {
        // Success goes to both the app request listener and the float button listener; either may
        // be absent.
        AppRequestListener listener = RxCore.getInstance().getAppRequestListener();
        if (listener != null) {
            listener.onRequestShareVideoInfo(info);
        }

        FloatButtonListener floatButtonListener = RxCore.getInstance().getFloatButtonListener();
        if (floatButtonListener != null) {
            floatButtonListener.onRequestInfo(info);
        }
    }

    public void notifyShareVideoInfoFail(int code, String msg) {
        // The failure map always carries "code" and a non-null "msg", so a null msg becomes "".
        if (msg == null) msg = "";
        HashMap<String, Object> info = new HashMap<>();
        info.put("code", code);
        info.put("msg", msg);

        AppRequestListener listener = RxCore.getInstance().getAppRequestListener();
        if (listener != null) {
            listener.onRequestShareVideoInfoFail(info);
        }

        FloatButtonListener floatButtonListener = RxCore.getInstance().getFloatButtonListener();
        if (floatButtonListener != null) {
            floatButtonListener.onRequestInfoFail(info);
        }
    }

    public void notifyRequestInfo(Map info) {
        FloatButtonListener floatButtonListener = RxCore.getInstance().getFloatButtonListener();
        if (floatButtonListener != null) {
            floatButtonListener.onRequestInfo(info);
        }
    }

    /**
     * Does nothing unless AutoFillHelper supports the current guest package; a failure of that
     * check also ends the call.
     */
    public void autoFillAccount(Map<String, String> aInfo) {
        try {
            if (!AutoFillHelper.isSupported(RxClient.get().getCurrentPackage())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // For each key present, it looks for the matching input and, when none is found,
            // rescans inputs once and retries. Exceptions here are silently dropped.
            if (aInfo.containsKey("account")) {
                EditText mInput = AutoFillHelper.findAccountInput();
                if (mInput != null) {
                    RxNative16.get().setInputText(mInput, aInfo.get("account"));
                } else {
                    AutoFillHelper.scanInputs();

                    mInput = AutoFillHelper.findAccountInput();
                    if (mInput != null) {
                        RxNative16.get().setInputText(mInput, aInfo.get("account"));
                    }
                }
            }
            if (aInfo.containsKey("password")) {
                EditText mInput = AutoFillHelper.findPasswordInput();
                if (mInput != null) {
                    RxNative16.get().setInputText(mInput, aInfo.get("password"));
                } else {
                    AutoFillHelper.scanInputs();

                    mInput = AutoFillHelper.findPasswordInput();
                    if (mInput != null) {
                        RxNative16.get().setInputText(mInput, aInfo.get("password"));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void sendEvent(Map<String, Object> data) {
        EventReporter.report(data);
    }

    /**
     * 获取guest模拟cpu指令集
     *
     * @return 根据宿主设置返回cpu指令集
     */
    public String getGuestAbi() {
        String abi;
        // Returns the ABI opposite to getHostAbi: a 64-bit main ABI setting gives armeabi-v7a for
        // guests.
        if (getSettingConfig().isMainAbi64()) {
            abi = "armeabi-v7a";
        } else {
            abi = "arm64-v8a";
        }
        return abi;
    }

    /**
     * 获取host模拟cpu指令集
     *
     * @return 根据宿主设置返回cpu指令集
     */
    public String getHostAbi() {
        String abi;
        // Follows the main ABI setting directly: arm64-v8a when it is 64-bit, armeabi-v7a
        // otherwise.
        if (getSettingConfig().isMainAbi64()) {
            abi = "arm64-v8a";
        } else {
            abi = "armeabi-v7a";
        }
        return abi;
    }

    public String getExternalStoragePath() {
        String path;
        try {
            // The normal source is the platform external storage directory; the catch branch only
            // runs if that call throws.
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            File external = getContext().getExternalFilesDir(null);
            if (external != null) {
                // Walks up from the app's external files directory until the path no longer
                // contains "/Android". For example,
                // "/storage/emulated/0/Android/data/com.host/files" climbs to
                // "/storage/emulated/0".
                do {
                    external = external.getParentFile();
                } while (external.getAbsolutePath().contains("/Android"));
                path = external.getAbsolutePath();
            } else {
                // Last resort when no external files directory exists: the emulated path for the
                // current sandbox user.
                path = "/storage/emulated/" + RxUserHandle.myUserId() + "/";
            }
        }
        return path;
    }

    public int getTargetSdkVersion() {
        // This is the host app's own targetSdkVersion, not the sandboxed app's.
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * 向系统上发射快捷启动方式
     */
    public boolean createShortcut(int userID, String appPkg, RxCore.OnEmitShortcutListener listener) {
        // Convenience form with no splash intent.
        return createShortcutWithIntent(userID, appPkg, null, listener);
    }

    public boolean createShortcutWithIntent(int userID, String appPkg, Intent splash, RxCore.OnEmitShortcutListener listener) {
        // Fails when the app has no shortcut bundle, when the bundle yields neither name nor icon,
        // or when no launch activity resolves.
        String name = null;
        Bitmap icon = null;
        Bundle bundle = getShortcutBundle(userID, appPkg);
        if (bundle == null) {
            return false;
        }
        if (bundle.containsKey("name")) {
            name = bundle.getString("name");
        }
        if (bundle.containsKey("icon")) {
            icon = RxUi.byteArrayToBitmap(bundle.getByteArray("icon"));
        }
        if (name == null && icon == null) {
            return false;
        }
        if (listener != null) {
            String temp = listener.getName(name);
            name = temp != null ? temp : name;
        }
        Intent launcher = getLaunchIntent(appPkg, userID);
        if (launcher == null) {
            return false;
        }
        Intent shortcut = buildShortcutIntent(launcher, splash, appPkg, userID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id "pkg@user", e.g. "com.a@2", is the key isShortcutPinned and removeShortcut
            // look up, so all three must build it the same way.
            String shortcutId = appPkg + "@" + userID;
            if (name == null) {
                name = appPkg;
            }
            // Clones get a visible suffix, e.g. "Game" for user 2 becomes "Game(2)"; user 0 keeps
            // the bare name.
            if (userID > 0) {
                name = name + "(" + userID + ")";
            }
            ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(getContext(), shortcutId)
                    .setLongLabel(name)
                    .setShortLabel(name)
                    .setIntent(shortcut);
            if (icon != null) {
                shortcutBuilder.setIcon(Icon.createWithBitmap(icon));
            }
            ShortcutInfo shortcutInfo = shortcutBuilder.build();
            ShortcutManager shortcutManager = (ShortcutManager) getContext().getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                try {
                    // The request code appPkg.hashCode() + userID separates the pending intents
                    // per app and user. FLAG_UPDATE_CURRENT refreshes extras on an existing one. A
                    // failure here returns false.
                    shortcutManager.requestPinShortcut(shortcutInfo, PendingIntent.getActivity(getContext(), appPkg.hashCode() + userID, shortcut, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
                } catch (Throwable e) {
                    return false;
                }
            }
        } else {
            // Before Android O the legacy launcher broadcast is used, with the icon wrapped to 256
            // by 256. Here name may still be null, since the package-name fallback runs only on O
            // and later.
            Intent shortcutBroadcast = new Intent();
            shortcutBroadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            shortcutBroadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcutBroadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON, RxUi.warrperIcon(icon, 256, 256));
            shortcutBroadcast.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            try {
                context.sendBroadcast(shortcutBroadcast);
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查快捷方式是否已固定到桌面
     */
    public boolean isShortcutPinned(int userID, String appPkg) {
        // ShortcutManager exists from API 25, so older releases always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
            if (shortcutManager == null) {
                return false;
            }
            String shortcutId = appPkg + "@" + userID;
            for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                if (info.getId().equals(shortcutId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public Intent getLaunchIntent(String packageName, int userID) {
        RxPackageManager pm = RxPackageManager.get();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_INFO);
        main.setPackage(packageName);
        // Check for info launcher
        List xResolves = pm.queryIntentActivities(main, main.resolveType(context), 0, userID);
        // The first query looks for a CATEGORY_INFO activity in the sandbox package manager for
        // this user. Only when that finds nothing does it retry with CATEGORY_LAUNCHER. Null means
        // neither category resolves.
        if (xResolves == null || xResolves.size() <= 0) {
            main.removeCategory(Intent.CATEGORY_INFO);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            main.setPackage(packageName);
            xResolves = pm.queryIntentActivities(main, main.resolveType(context), 0, userID);
        }
        if (xResolves == null || xResolves.size() <= 0) {
            return null;
        }
        // Create the intent with computed class and pkg
        Intent launcherX = new Intent(main);
        // setFlags replaces any flags copied from main with NEW_TASK alone, and the first resolved
        // activity becomes the explicit target.
        launcherX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcherX.setClassName(
                ((ResolveInfo) xResolves.get(0)).activityInfo.packageName,
                ((ResolveInfo) xResolves.get(0)).activityInfo.name);
        return launcherX;
    }

    /**
     * 构建快捷方式
     *
     * @param to         启动 Intent
     * @param splash     启动页 Intent,可为 null
     * @param packgeName 应用包名
     * @param userId     用户ID
     */
    public Intent buildShortcutIntent(Intent to, Intent splash, String packgeName, int userId) {
        // The returned intent targets this process's package with the host-prefixed shortcut
        // action. The real launch intent travels as a URI string, alongside the package, the user
        // id and an optional splash URI. Both createShortcutWithIntent and removeShortcut build
        // it, so a legacy uninstall broadcast can match the install one.
        Intent shortcut = new Intent();
        shortcut.addCategory(Intent.CATEGORY_DEFAULT);
        shortcut.setAction(RxIntentActions.shortcutAction);
        shortcut.setPackage(RxCore.getInstance().getPackageName());
        if (splash != null) {
            shortcut.putExtra("_RX_|_splash_", splash.toUri(0));
        }
        shortcut.putExtra("_RX_|_pkg_", packgeName);
        shortcut.putExtra("_RX_|_uri_", to.toUri(0));
        shortcut.putExtra("_RX_|_user_id_", userId);
        return shortcut;
    }

    public ServiceInfo resolveServiceInfo(Intent service, int uid) {
        ResolveInfo rInfo = null;
        ServiceInfo xInfo = null;
        // Intents rejected by IntentChecker get null without any lookup. Otherwise the service is
        // resolved through the sandbox package manager for the given uid, with null when nothing
        // matches.
        if (IntentChecker.shouldIgnore(service)) {
            return null;
        }
        rInfo = RxPackageManager.get().resolveService(service, service.getType(), 0, uid);
        if (rInfo != null) {
            xInfo = rInfo.serviceInfo;
        }
        return xInfo;
    }

    /**
     * 移除系统上指定启动方式
     */
    public boolean removeShortcut(int userID, String appPkg, Intent splash, RxCore.OnEmitShortcutListener listener) {
        //1.获取app信息
        RxInstalledAppInfo installedAppInfo = RxAppManager.get().getInstalledAppInfo(appPkg);
        // Needs the app installed, a loadable label and a resolvable launch activity, or it
        // returns false. On O and later it disables the pinned shortcut with the "pkg@user" id
        // used at creation. Earlier releases send the legacy uninstall broadcast with the same
        // shortcut intent and label.
        if (installedAppInfo == null) {
            return false;
        }
        ApplicationInfo applicationInfo = installedAppInfo.getApplicationInfo(userID);
        String name = null;
        try {
            PackageManager pm = context.getPackageManager();
            name = applicationInfo.loadLabel(pm).toString();
        } catch (Throwable e) {
            return false;
        }
        if (listener != null) {
            String temp = listener.getName(name);
            name = temp != null ? temp : name;
        }
        Intent launcher = getLaunchIntent(appPkg, userID);
        if (launcher == null) {
            return false;
        }
        Intent shortcut = buildShortcutIntent(launcher, splash, appPkg, userID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<String> removeList = new ArrayList<>(1);
                removeList.add(appPkg + "@" + userID);
                try {
                    String desc = String.format("Apk remove in space", getInstance().getHostAbi());
                    shortcutManager.disableShortcuts(removeList, desc);
                } catch (Throwable e) {
                    return false;
                }
            }
        } else {
            Intent shortcustBroadcast = new Intent();
            shortcustBroadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            shortcustBroadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcustBroadcast.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            context.sendBroadcast(shortcustBroadcast);
        }
        return true;
    }

    public boolean clearAppData(String packageName) {
        // An empty name returns false. Otherwise both the data and obb directories are resolved
        // with redirection checks on and deleted, and true is returned whatever the deletion did.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        RxFileManager.get().delete(getDataFile(packageName, true));
        RxFileManager.get().delete(getObbFile(packageName, true));
        return true;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public Bundle getShortcutBundle(int userID, String packageName) {
        Bundle bundle = null;
        //1.获取app信息
        RxInstalledAppInfo installedAppInfo = RxAppManager.get().getInstalledAppInfo(packageName);
        // Returns null when the app is not installed or its label or icon cannot be loaded. Apps
        // outside the main package are answered by the extension bridge. For others, the bundle
        // may hold "name" and an "icon" byte array, which createShortcutWithIntent reads back.
        if (installedAppInfo == null) {
            return null;
        }
        if (!installedAppInfo.isMainPackageApp()) {
            return ExtPackageBridge.get().getShortcutBundle(packageName, userID);
        }
        String name = null;
        Bitmap icon = null;
        ApplicationInfo applicationInfo = installedAppInfo.getApplicationInfo(userID);
        // Points sourceDir and publicSourceDir at the installed APK so that loadLabel and loadIcon
        // read that APK's resources.
        applicationInfo.sourceDir = applicationInfo.publicSourceDir = installedAppInfo.getApkPath(false);
        try {
            PackageManager pm = context.getPackageManager();
            name = applicationInfo.loadLabel(pm).toString();
            Drawable drawable = applicationInfo.loadIcon(pm);
            icon = renderShortcutIcon(drawable, userID);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        bundle = new Bundle();
        if (name != null) {
            bundle.putString("name", name);
        }
        if (icon != null) {
            byte[] buffer = RxUi.bitmapToByteArray(icon);
            bundle.putByteArray("icon", buffer);
        }
        return bundle;
    }

    public Bitmap renderShortcutIcon(Drawable drawable, int userId) {
        // The icon is drawn at 198 by 198. For user ids above 0, a badge is drawn on top; user 0
        // gets the plain icon.
        int iconSize = 198;
        int badgeSize = 30;
        int left = 20;
        int right = 100;
        int top = 20;

        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            Bitmap reBmp = ((BitmapDrawable) drawable).getBitmap();
            // Bitmap drawables are scaled to the icon size; other drawables get a blank bitmap,
            // with alpha only when the drawable is not opaque.
            bitmap = Bitmap.createScaledBitmap(reBmp, iconSize, iconSize, false);
        } else {
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 :
                    Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(iconSize, iconSize, config);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);

        if (userId > 0) {
            String userShow = "分身" + userId;
            //画背景
            Paint paint = new Paint();
            // A 40 px wide line from (20,20) to (100,20) with round caps extends 20 px past each
            // end, giving a green pill about x 0 to 120 and y 0 to 40.
            paint.setStrokeWidth(badgeSize + 10);
            paint.setColor(0xFF00BA0C);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(left, top, right, top, paint);
            //画字
            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setTextSize(badgeSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The 30 px label is centred at x = 60 with its baseline at y = 30, inside the pill.
            canvas.drawText(userShow, (right + left) / 2, top + 10, paint);
        }
        return bitmap;
    }

    public String getVersionName() {
        return "1.0.133";
    }

    /**
     * 设置当前用户
     */
    public void setUserId(int userId) {
        // Only stores the value; nothing shown here reads userId except getUserId.
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public int getMainUserId() {
        return RxUserHandle.getMainUserId();
    }

    public boolean isCurrentAppWhitelisted() {
        // The same support check that gates autoFillAccount.
        return AutoFillHelper.isSupported(RxClient.get().getCurrentPackage());
    }

    /**
     * 获取当前进程列表
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        // Copies the system list into a new ArrayList so that entries from the extension bridge,
        // when connected, can be appended.
        Context context = this.context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ret = new ArrayList<>(am.getRunningAppProcesses());

        if (ExtPackageBridge.get().isConnected()) {
            List<ActivityManager.RunningAppProcessInfo> xposedRet =
                    ExtPackageBridge.get().getRunningAppProcesses();
            ret.addAll(xposedRet);
        }

        return ret;
    }

    /**
     * 获取当前任务列表
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
        // Same merge as getRunningProcesses. maxNum and flags go to both sources, so the result
        // can hold up to twice maxNum entries.
        Context context = this.context;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> ret
                = new ArrayList<>(am.getRecentTasks(maxNum, flags));
        if (ExtPackageBridge.get().isConnected()) {
            List<ActivityManager.RecentTaskInfo> xposedRet =
                    ExtPackageBridge.get().getRecentTasks(maxNum, flags);
            ret.addAll(xposedRet);
        }
        return ret;
    }

    public int startAppActivity(Intent intent, int userId, Bundle bundle) {
        // A non-null bundle is attached under a marker category plus an extra, so the receiving
        // side can recognise it.
        if (bundle != null) {
            intent.addCategory("_RX_|_param_bundle_category");
            intent.putExtra("_RX_|_param_bundle_", bundle);
        }
        String pkg = intent.getPackage();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!TextUtils.isEmpty(pkg)) {
            Intent tempintent = RxActivityManager.get().getPreviewIntent(pkg, userId);
            if (tempintent != null) {
                tempintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ActivityInfo activityInfo = tempintent.getParcelableExtra("_RX_|_activity_info_");
                if (activityInfo != null) {
                    // When a preview activity is available, it is shown first and the real start
                    // is posted 500 ms later on the main looper. The method returns 0 at once, so
                    // the caller never sees the real start result in this case.
                    RxAppPreviewActivity.start(activityInfo, userId);
                    // 延迟
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxActivityManager.get().startActivity(intent, userId);
                        }
                    }, 500);
                    return 0;
                }
            }

        }
        // No package, no preview intent, or no activity info in it: start directly and return that
        // result.
        return RxActivityManager.get().startActivity(intent, userId);
    }

    /**
     * 重新加载已启用的 xposed 模块
     */
    public void reloadXposedModules() {
        // Does nothing unless the extension bridge is connected. Each installed app with Xposed
        // module info that XposedModuleSettings reports as enabled is loaded through the bridge,
        // and any exception is printed and swallowed.
        if (!ExtPackageBridge.get().isConnected()) {
            return;
        }
        try {
            List<RxInstalledAppInfo> xposedModules = RxAppManager.get().getInstalledApps(16);
            for (RxInstalledAppInfo info : xposedModules) {
                // 判断 是否是 xposed模块
                if (info.xposedModule != null
                        && XposedModuleSettings.isEnabled(info.packageName)) {
                    ExtPackageBridge.get().loadXposedModule(info.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知运行中的应用重新加载 xposed 模块列表
     */
    public void broadcastXposedReload(String[] modules) {
        // For every user with running packages, sends "reloadXposed" to each package's provider
        // for that user. The same bundle goes to all packages of a user and carries "modulesList"
        // only when modules is not null. A null process map sends nothing.
        Map<Integer, List<String>> processes = RxActivityManager.get().getRunningPackages();
        if (processes != null) {
            for (Map.Entry<Integer, List<String>> entry : processes.entrySet()) {
                int userId = entry.getKey();
                List<String> pkgs = entry.getValue();
                Bundle bundle = new Bundle();
                if (modules != null) {
                    bundle.putStringArray("modulesList", modules);
                }
                for (String packageName : pkgs) {
                    ProviderCaller.call(packageName, "reloadXposed", userId, bundle, null);
                }
            }
        }
    }
}
