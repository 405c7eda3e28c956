/*
 * Central singleton of the sandbox core. init runs once on the main thread. It records the host
 * context, process type, settings and package info, then fills the shared ProxyNames and
 * RxConstants strings that other helpers read. The remaining methods form three groups. Path
 * helpers map a guest package's data and obb folders to a visible root tree, a hidden root tree or
 * a nested Android path, choosing whichever already exists. Shortcut helpers label, badge and pin
 * launcher shortcuts per user. Query helpers merge the system's process and task lists with the
 * ext manager's lists when its package is installed. Most methods read context, settings or
 * environment, so they depend on init having run.
 */
package com.velvidex.raybox;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.content.res.AssetManagerRef;
import com.velvidex.raybox.core.IOpenRxAppFromRxApp;
import com.velvidex.raybox.core.RxAppSettingConfig;
import com.velvidex.raybox.core.client.RxAppComponentDelegate;
import com.velvidex.raybox.core.client.activity.RxAppPreviewActivity;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.utils.AppRequestHandler;
import com.velvidex.raybox.utils.hook.jni.NativeEngine;
import com.velvidex.raybox.utils.hook.jni.RxNativeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class RayboxCore {

    /**
     * Holder for the one shared instance. getInstance and several path helpers read the instance
     * through this holder rather than through this.
     */
    public static final Lazy<RayboxCore> instanceFactory = new Lazy<RayboxCore>() {
        @Override
        public RayboxCore create() {
            return new RayboxCore();
        }
    };

    static {
        // A failed native load is only logged, so the class still loads and construction continues
        // without the library.
        try {
            System.loadLibrary("raybox_base");
        } catch (Throwable e) {
            DebugLog.error(RayboxCore.class.getSimpleName(), "Failed to load raybox_base.so !!!!!");
        }
    }

    public Handler asyncHandler;

    /**
     * Each instance starts its own background HandlerThread for asyncHandler. Nothing in this
     * class quits it, so it lives as long as the process.
     */
    public RayboxCore() {
        HandlerThread handlerThread = new HandlerThread("mRxHandlerASyc");
        handlerThread.start();
        asyncHandler = new Handler((handlerThread.getLooper()));
    }

    public static RayboxCore getInstance() {
        return instanceFactory.getValue();
    }

    /**
     * Captured when the instance is constructed, so it is the uid of the process that first built
     * the singleton.
     */
    public final int hostUid = android.os.Process.myUid();
    public int userId = 0;
    /**
     * Base names for the visible and hidden trees. For example, getRootPath("obb") gives
     * "R_Android/obb" and getHiddenPath("obb") gives ".R_Android/obb".
     */
    public String rootFolderName = "R_Android";
    public String hiddenRootFolderName = ".R_Android";

    public RxCoreInterface.BugLyListener bugLyListener;
    public RxCoreInterface.DialogListener dialogListener;
    public CoreCallbacks.DownloadProgressListener coreListener;
    public CoreCallbacks.DownloadProgressListener abiListener;
    public RxCoreInterface.AppRequestListener appRequestListener;
    public RxCoreInterface.FloatButtonListener floatButtonListener;
    public IOpenRxAppFromRxApp openAppCallback;
    public Context context;
    /**
     * Created closed at the start of init and opened only after a successful init. A failed key
     * check leaves it closed.
     */
    public ConditionVariable initLock;
    public Object activityThread;
    public PackageInfo hostPackageInfo;
    public ProcessInfo environment;
    public PackageManagerCompat hostPackageManager;
    public RxAppSettingConfig settings;
    public boolean initialized;
    public String ownPackageName;
    public boolean isExtPackage;
    public TaskDescriptionConverter moduleListener;

    public void setAbiListener(CoreCallbacks.DownloadProgressListener abiListener) {
        this.abiListener = abiListener;
    }

    /**
     * True only when ProcessInfo reports the ext process type. It reads environment, so it needs
     * init to have run.
     */
    public boolean isCoreReady() {
        return getEnvironment().isExt();
    }

    /**
     * Strips one trailing slash before formatting. For example, "/sdcard/" with "com.a" gives
     * "/sdcard/Android/data/com.a/".
     */
    public String getDataDirPath(String externalRootPath, String pkgName) {
        if (externalRootPath.endsWith("/")) {
            externalRootPath = externalRootPath.substring(0, externalRootPath.length() - 1);
        }
        return String.format("%s/Android/data/%s/", externalRootPath, pkgName);
    }

    public String getModuleDir() {
        // disabledName holds the host package name once init has run. For example, with host
        // "com.h" and root "/sdcard/" the result is "/sdcard/com.h/module/". It is "" when no
        // external root exists.
        String starterName = String.format("%s/module/", ProxyNames.disabledName);
        return instanceFactory.getValue().findWritableDir(starterName);
    }

    public String getPrimaryAbi() {
        // The ABI choice comes only from the settings flag. getSecondaryAbi always returns the
        // other of the two values.
        if (getSettings().isMainAbi64()) {
            return "arm64-v8a";
        } else {
            return "armeabi-v7a";
        }
    }

    public CoreCallbacks.DownloadProgressListener getAbiListener() {
        // Falls back to the shared DEFAULT listener, so callers never get null.
        return abiListener == null ? CoreCallbacks.DownloadProgressListener.DEFAULT : abiListener;
    }

    public File getAndroidDir() {
        return new File(getExternalStorageRoot(), "Android");
    }

    public int[] getHostGids() {
        // Null before init, and also when the host getPackageInfo call in init threw.
        if (hostPackageInfo == null) {
            return null;
        }
        return hostPackageInfo.gids;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public CoreCallbacks.DownloadProgressListener getCoreListener() {
        return coreListener == null ? CoreCallbacks.DownloadProgressListener.DEFAULT : coreListener;
    }

    /**
     * Deletes the ext-side files folder that getFilesDirFor picks for the package. For packages
     * EmulatorHelper blocks, it also deletes the entry under the non-ext data dir. It then deletes
     * the ext obb folder. The result of each deleteFile is ignored, so any non-empty name returns
     * true.
     */
    public boolean deleteAppData(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        RxServiceClient.FACTORY.getValue().deleteFile(getFilesDirFor(packageName, true));
        if (EmulatorHelper.isBlockedPackage(packageName)) {
            File parent = getInstance().getDataDir(true);
            RxServiceClient.FACTORY.getValue().deleteFile(new File(parent, packageName));
        }
        RxServiceClient.FACTORY.getValue().deleteFile(getObbFile(packageName, true));
        return true;
    }

    public RxCoreInterface.BugLyListener getBugLyListener() {
        return bugLyListener;
    }

    public Object getActivityThread() {
        return activityThread;
    }

    public boolean isEnvironmentEnabled() {
        return getEnvironment().isServer();
    }

    public void setModuleListener(TaskDescriptionConverter moduleListener) {
        this.moduleListener = moduleListener;
    }

    public PackageInfo getHostPackageInfo() {
        return hostPackageInfo;
    }

    /**
     * init application environment
     *
     * @param baseContext base context
     * @param context     setting config
     */
    public void init(Context baseContext, RxAppSettingConfig context) {
        // Both guards return silently. A call from a background thread leaves every field unset
        // and initialized false, so the first successful call must come from the main thread.
        if (initialized) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // A fresh, closed ConditionVariable is made on each attempt that passes the guards.
        initLock = new ConditionVariable();
        this.context = baseContext;
        // The hidden-API bypass and native init come first, before any reflective call such as
        // ActivityThreadRef below.
        NativeEngine.bypassHiddenAPIEnforcementPolicyIfNeeded();
        RxNativeEntry.init(Build.VERSION.SDK_INT);
        hostPackageManager = PackageManagerCompat.getInstance();
        // environment must be set here, because isHostMode, used further down, reads it.
        environment = ProcessInfo.create(baseContext);
        activityThread = ActivityThreadRef.currentActivityThread.call();
        this.ownPackageName = baseContext.getPackageName();
        // Compares this process's own package with the ext package named in the settings.
        this.isExtPackage = baseContext.getPackageName().equals(context.getExtpackageName());
        this.settings = context;
        String pkgName = settings.getHostPackageName();
        // The virtual trees' folders (StoragePaths) are named from the settings alone.
        ProxyNames.HOST_DIR_NAME = pkgName;
        ProxyNames.OUTER_DIR_NAME = settings.getExtpackageName();
        try {
            // On failure, hostPackageInfo stays null and getHostGids returns null.
            this.hostPackageInfo = hostPackageManager.getPackageInfo(pkgName, PackageManager.GET_GIDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isHostMode()) {
            RayHookLoader.initRayHook();
            // touch the host's directories so that they get created
            baseContext.getObbDir();
            baseContext.getDataDir();
            baseContext.getExternalFilesDir(null);
        }
        // The key is checked only in host mode. On failure init returns before initialized is set
        // or initLock opens, so isInitialized stays false and the static names below keep their
        // old values.
        if (isHostMode() && !RayboxKeyChecker.isKeyValid(baseContext)) {
            DebugLog.error("raybox", "init fail: invalid raybox key");
            return;
        }
        // Each action constant gets the host package name prepended to its current value. This
        // must happen only once per process, and the initialized guard ensures that.
        RxConstants.SHORTCUT_ACTION = pkgName + RxConstants.SHORTCUT_ACTION;
        RxConstants.BADGE_CHANGE_ACTION = pkgName + RxConstants.BADGE_CHANGE_ACTION;
        // disabledName becomes the host package and enabledName the ext package. Each key is built
        // from the other side's name. For example, host "com.h" gives enabledKey
        // "com.h.content_provider_proxy", and ext "com.e" gives disabledKey
        // "com.e.content_provider_proxy_ext".
        ProxyNames.disabledName = pkgName;
        ProxyNames.enabledName = settings.getExtpackageName();
        ProxyNames.enabledKey = ProxyNames.disabledName + ".content_provider_proxy";
        ProxyNames.disabledKey = ProxyNames.enabledName + ".content_provider_proxy_ext";
        HookManager2.getInstance().init();
        // Marked ready before the host-only setup. Non-host processes finish here, and anything
        // waiting on initLock is released.
        initialized = true;
        initLock.open();
        if (!isHostMode()) {
            return;
        }
        // Host process only: installs the service call interceptor and asks the ext manager for
        // its service.
        RxProcessManager.getInstance().setServiceCallInterceptor(new ServiceCallInterceptor());
        RxExtManager2.FACTORY.getValue().getService();
        // Registered only when the settings request it, and never unregistered in this class. When
        // the ext package is added, installed modules are rescanned.
        if (context.isFilterExtInstall()) {
            IntentFilter intent = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            intent.addDataScheme("package");
            baseContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        String action = intent.getAction();
                        // Each missing piece (action, data URI, package part) ends handling
                        // silently.
                        if (action == null) {
                            return;
                        }
                        Uri data = intent.getData();
                        if (data == null) {
                            return;
                        }
                        String packageName1 = data.getSchemeSpecificPart();
                        if (packageName1 == null) {
                            return;
                        }
                        if (action.equals("android.intent.action.PACKAGE_ADDED") && packageName1.equals(RayboxCore.this.getSettings().getExtpackageName())) {
                            RayboxCore.getInstance().scanXposedModules();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, intent);
        }
    }

    public int getUserId() {
        return userId;
    }

    public boolean isHostMode() {
        // Host mode depends only on the process type that ProcessInfo.create detected from the
        // base context.
        return getEnvironment().getProcessType() == ProcessInfo.ProcessType.HOST;
    }

    /**
     * Builds a new AssetManager over the guest's base APK. It reuses the host's display metrics
     * and configuration, so the guest's resources resolve as if on the host screen. Returns null
     * when the package is not installed.
     */
    public Resources getResourcesForApp(String pkgName) {
        RxInstalledAppInfo installedAppInfo = RxAppManager.getInstance().getInstalledAppInfo(pkgName);
        if (installedAppInfo != null) {
            AssetManager assets = AssetManagerRef.ctor.createDefaultInstance();
            AssetManagerRef.addAssetPath.call(assets, installedAppInfo.getBaseCodePath());
            Resources res = context.getResources();
            return new Resources(assets, res.getDisplayMetrics(), res.getConfiguration());
        }
        return null;
    }

    public TaskDescriptionConverter getModuleListener() {
        return moduleListener;
    }

    /**
     * Blocked intents return null before the guest package manager is asked. Otherwise the
     * intent's own type and flags 0 are used, and a null ResolveInfo also gives null.
     */
    public ServiceInfo resolveServiceInfo(Intent intent, int userId) {
        if (ActionRegistry.isIntentBlocked(intent)) {
            return null;
        }
        ResolveInfo info = RxPackageManager.getInstance().resolveService(intent, intent.getType(), 0, userId);
        if (info != null) {
            return info.serviceInfo;
        }
        return null;
    }

    public String getHiddenPath(String folder) {
        return String.format("%s/%s", hiddenRootFolderName, folder);
    }

    @SuppressWarnings("unchecked")
    public boolean disableShortcut(int userId, String packageName, Intent splashIntent, RxCoreInterface.OnEmitShortcutListener shortcutAdLoader) {
        RxInstalledAppInfo appInfo = RxAppManager.getInstance().getInstalledAppInfo(packageName);
        if (appInfo == null) {
            return false;
        }
        PackageItemInfo info = appInfo.getApplicationInfo(userId);
        PackageManager pm = context.getPackageManager();
        final String name;
        try {
            name = info.loadLabel(pm).toString();
        } catch (Throwable e) {
            return false;
        }
        if (shortcutAdLoader != null) {
            shortcutAdLoader.getName(name);
        }
        Intent launchIntent = getLaunchIntent(packageName, userId);
        if (launchIntent == null) {
            return false;
        }
        buildShortcutIntent(launchIntent, splashIntent, packageName, userId);
        ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            List<String> ids = new ArrayList<>(1);
            // Id format shared with pinShortcut. For example, package "com.a" for user 2 gives
            // "com.a@2".
            ids.add(packageName + "@" + userId);
            try {
                shortcutManager.disableShortcuts(ids, String.format("Apk remove in space", RayboxCore.getInstance().getPrimaryAbi()));
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result targets this process's own package with the prefixed shortcut action. The guest
     * package, the launch intent as a URI string, the user id and the optional splash URI travel
     * as "_RX_|_" extras for whatever handles that action.
     */
    public Intent buildShortcutIntent(Intent launchIntent, Intent splashIntent, String packageName, int userId) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(RxConstants.SHORTCUT_ACTION);
        intent.setPackage(getHostPackageName());
        if (splashIntent != null) {
            intent.putExtra("_RX_|_splash_", splashIntent.toUri(0));
        }
        intent.putExtra("_RX_|_pkg_", packageName);
        intent.putExtra("_RX_|_uri_", launchIntent.toUri(0));
        intent.putExtra("_RX_|_user_id_", userId);
        return intent;
    }

    public String getVersionName() {
        return "1.0.1";
    }

    /**
     * The host package manager record is asked about packageName against the ext package (isExt)
     * or the host package. Only PERMISSION_GRANTED counts as true.
     */
    public boolean checkPackagePermission(String packageName, boolean isExt) {
        if (isExt) {
            return getHostPackageManagerRecord().checkPermission(packageName, ProxyNames.enabledName) == PackageManager.PERMISSION_GRANTED;
        } else {
            return getHostPackageManagerRecord().checkPermission(packageName, ProxyNames.disabledName) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The base is getDataDir(isExt). On ext with scoped storage, the nested Android part of the
     * path is swapped for the root or hidden tree when resolvePath found the package there. For
     * example, ".../Android/data/com.h/Android/data" becomes ".../R_Android/data". On ext without
     * scoped storage, it falls back to the plain Android/data folder when the package exists only
     * there, or always for blocked packages.
     */
    public File getFilesDirFor(String packageName, boolean isExt) {
        File filesDir = instanceFactory.getValue().getDataDir(isExt);
        if (isExt && FeatureFlags.isScopedStorage()) {
            String resolved = resolvePath("data", packageName);
            if (resolved.equals(getRootPath("data"))) {
                filesDir = new File(filesDir.getAbsolutePath().replace(getAndroidPathFor("data"), getRootPath("data")));
            } else if (resolved.equals(getHiddenPath("data"))) {
                filesDir = new File(filesDir.getAbsolutePath().replace(getAndroidPathFor("data"), getHiddenPath("data")));
            }
        } else if (isExt) {
            File parentFile = new File(instanceFactory.getValue().getDataDir(false), packageName);
            if (!new File(filesDir, packageName).exists() && parentFile.exists()) {
                filesDir = parentFile.getParentFile();
            } else if (EmulatorHelper.isBlockedPackage(packageName)) {
                filesDir = parentFile.getParentFile();
            }
        }
        return new File(filesDir, packageName);
    }

    public String getAndroidPathFor(String folder) {
        // For example, with own package "com.h", getAndroidPathFor("obb") gives
        // "Android/obb/com.h/Android/obb", a tree nested inside the host's own folder.
        return String.format("Android/%s/%s/Android/%s", folder, ownPackageName, folder);
    }

    /**
     * Which listeners are set depends on the environment. The raybox app gets core, request and
     * module listeners and a refreshed filter cache. The server gets only the request listener.
     * Other processes get none.
     */
    public void setupListeners(Context context) {
        if (getEnvironment().isRayboxApp()) {
            HostPackageFilter.refreshCache();
            setCoreListener(new RxAppComponentDelegate());
            setAppRequestListener(new AppRequestHandler(context));
            setModuleListener(new BadgeTaskDescriptionHook());
        } else if (getEnvironment().isServer()) {
            setAppRequestListener(new AppRequestHandler(context));
        }
    }

    public boolean isSpecialPackage(String packageName) {
        return EmulatorHelper.isBlockedPackage(packageName);
    }

    /**
     * Same scheme as getFilesDirFor, using obb folders. Here the fallback to the plain folder
     * applies only when obb scoping is on, and blocked packages get no special case.
     */
    public File getObbFile(String packageName, boolean isExt) {
        File filesDir = instanceFactory.getValue().getObbDir(isExt);
        if (isExt && FeatureFlags.isScopedStorage()) {
            String resolved = resolvePath("obb", packageName);
            if (resolved.equals(getRootPath("obb"))) {
                filesDir = new File(filesDir.getAbsolutePath().replace(getAndroidPathFor("obb"), getRootPath("obb")));
            } else if (resolved.equals(getHiddenPath("obb"))) {
                filesDir = new File(filesDir.getAbsolutePath().replace(getAndroidPathFor("obb"), getHiddenPath("obb")));
            }
        } else if (isExt && FeatureFlags.isObbScoped()) {
            File parentFile = new File(instanceFactory.getValue().getObbDir(false), packageName);
            if (!new File(filesDir, packageName).exists() && parentFile.exists()) {
                filesDir = parentFile.getParentFile();
            }
        }
        return new File(filesDir, packageName);
    }

    /**
     * Roots come from a HashSet, so which existing root wins is not fixed. starterName is appended
     * directly, since every root ends with '/'. The mkdirs result is not checked. Returns "" when
     * no root exists.
     */
    public String findWritableDir(String starterName) {
        for (String root : getExternalRoots()) {
            File externalDir = new File(root);
            if (externalDir.exists() && externalDir.isDirectory()) {
                File payDir = new File(root + starterName);
                if (!payDir.exists()) {
                    payDir.mkdirs();
                }
                return payDir.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Reads the listener through the singleton and does nothing when none is set.
     */
    public void notifyRequestInfo(Map data) {
        RxCoreInterface.FloatButtonListener floatButtonListener = getInstance().getFloatButtonListener();
        if (floatButtonListener != null) {
            floatButtonListener.onRequestInfo(data);
        }
    }

    public RxAppSettingConfig getSettings() {
        return settings;
    }

    public boolean isExtPackage() {
        return isExtPackage;
    }

    public String getHostPackageName() {
        return ownPackageName;
    }

    /**
     * Returns false for unknown packages. Otherwise it is true when the package setting says it is
     * not installed in the host. Compare isPackageEnabled, which returns null for unknown
     * packages.
     */
    public Boolean isPackageDisabled(String packageName) {
        RxPackageSetting extSetting = PackageSettingsStore.getPackageSetting(packageName);
        if (extSetting == null) {
            return false;
        } else {
            return !extSetting.isInstalledInHost();
        }
    }

    /**
     * Starts from the system list. The ext manager's processes are appended only when that list is
     * non-empty and the ext package is installed. If the system returns nothing, the result is an
     * empty list.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> outsideProcessList = am.getRunningAppProcesses();
        List<ActivityManager.RunningAppProcessInfo> allProcessList = new ArrayList<>();
        if (outsideProcessList != null && !outsideProcessList.isEmpty()) {
            allProcessList.addAll(outsideProcessList);
            if (RxExtManager2.FACTORY.getValue().isPackageInstalled()) {
                List<ActivityManager.RunningAppProcessInfo> virtualProcessList = RxExtManager2.FACTORY.getValue().getRunningProcesses();
                allProcessList.addAll(virtualProcessList);
            }
        }
        return allProcessList;
    }

    /**
     * The optional bundle rides along as an extra plus a marker category. If the guest launch
     * intent carries an ActivityInfo, a preview activity is shown first, the real start is posted
     * 500 ms later on the main looper, and 0 is returned at once. Otherwise the start result is
     * returned directly.
     */
    public int launchApp(Intent packageName1, int userId, Bundle param) {
        if (param != null) {
            packageName1.addCategory("_RX_|_param_bundle_category");
            packageName1.putExtra("_RX_|_param_bundle_", param);
        }
        final String packageName = packageName1.getPackage();
        packageName1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = RxProcessManager.getInstance().getLaunchIntent(packageName, userId);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ActivityInfo activityInfo = intent.getParcelableExtra("_RX_|_activity_info_");
                if (activityInfo != null) {
                    RxAppPreviewActivity.startPreview(activityInfo, userId);
                    // Copied into finals so the delayed Runnable can capture them.
                    final Intent finalIntent = packageName1;
                    final int finalUserId = userId;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxProcessManager.getInstance().startActivity(finalIntent, finalUserId);
                        }
                    }, 500);
                    return 0;

                }
            }
        }
        return RxProcessManager.getInstance().startActivity(packageName1, userId);
    }

    /**
     * Checks "<storage root>/R_Android/<folder>/<package>". For example,
     * "/storage/emulated/0/R_Android/data/com.a". Empty arguments or any exception give false.
     */
    public boolean hasRootFile(String folder, String packageName) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            String path = getExternalStorageRoot();
            File rootPath = new File(path, String.format("%s/%s", getRootPath(folder), packageName));
            return rootPath.exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Same check against the hidden tree, for example "/storage/emulated/0/.R_Android/obb/com.a".
     */
    public boolean hasHiddenFile(String folder, String packageName) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            String path = getExternalStorageRoot();
            File hiddenPath = new File(path, String.format("%s/%s", getHiddenPath(folder), packageName));
            return hiddenPath.exists();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * On an emulator, the plain Android/obb folder is always used. Otherwise ext uses the nested
     * Android path when obb scoping is on, or Android/obb/<host package> when it is off. Non-ext
     * uses Android/obb. The folder is created when missing.
     */
    public File getObbDir(boolean isExt) {
        File dir = new File(getExternalStorageRoot(), "Android/obb");
        if (RxNativeEntry.isEmulator()) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir;
        }
        if (isExt && FeatureFlags.isObbScoped()) {
            dir = new File(getExternalStorageRoot(), instanceFactory.getValue().getAndroidPathFor("obb"));
        }
        if (isExt && !FeatureFlags.isObbScoped()) {
            dir = new File(dir.getAbsolutePath() + File.separatorChar + getInstance().getHostPackageName());
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Non-ext uses plain Android/data. Ext uses the nested path from getAndroidPathFor("data").
     * The folder is created when missing, and the mkdirs result is not checked.
     */
    public File getDataDir(boolean isExt) {
        File dataDir = new File(getExternalStorageRoot(), "Android/data");
        if (isExt) {
            dataDir = new File(getExternalStorageRoot(), instanceFactory.getValue().getAndroidPathFor("data"));
        }
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    public void setBugLyListener(RxCoreInterface.BugLyListener bugLyListener) {
        this.bugLyListener = bugLyListener;
    }

    public RxCoreInterface.FloatButtonListener getFloatButtonListener() {
        return floatButtonListener;
    }

    public boolean isExtraEnvEnabled() {
        return getEnvironment().isRayboxApp();
    }

    /**
     * Only NameNotFoundException maps to false. Any other exception from the record propagates.
     */
    public boolean isPackageInstalled(String packageName) {
        try {
            RayboxCore.getInstance().getHostPackageManagerRecord().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public RxCoreInterface.DialogListener getDialogListener() {
        return dialogListener;
    }

    public int getHostUid() {
        return hostUid;
    }

    /**
     * Swaps "/Android/<folder>/" for "/<resolved>/". For example, "/sdcard/Android/data/com.a/f"
     * with a root hit gives "/sdcard/R_Android/data/com.a/f". For obb outside an emulator without
     * obb scoping, the path is rebuilt from getObbDir(true) and the package. In other cases the
     * new path is used under scoped storage, when it already exists, or when the old path is
     * missing. An obb path on an emulator stays unchanged.
     */
    public String redirectPath(String oldPath, String packageName, String folderName) {
        String newPath = oldPath.replace(String.format("/Android/%s/", folderName), String.format("/%s/", instanceFactory.getValue().resolvePath(folderName, packageName)));
        File file = new File(oldPath);
        if ("obb".equalsIgnoreCase(folderName)) {
            if (!RxNativeEntry.isEmulator()) {
                if (!FeatureFlags.isObbScoped()) {
                    return oldPath.replaceFirst(oldPath, String.format("%s/%s/", getInstance().getObbDir(true).getPath(), packageName));
                }
                if (FeatureFlags.isScopedStorage() || new File(newPath).exists() || !file.exists()) {
                    return newPath;
                }
            }
        } else if (FeatureFlags.isScopedStorage() || new File(newPath).exists() || !file.exists()) {
            return newPath;
        }
        return oldPath;
    }

    /**
     * Every entry ends with '/', and the set drops duplicates such as a volume path equal to
     * "/sdcard/". Iteration order is not fixed.
     */
    public HashSet<String> getExternalRoots() {
        HashSet<String> pathList = new HashSet<>(3);
        pathList.add("/mnt/sdcard/");
        pathList.add("/sdcard/");
        pathList.add("/storage/emulated/" + RxUserHandle.getHostUserId() + "/");
        String[] volumePaths = StorageVolumeUtils.getVolumePaths(getInstance().getContext());
        if (volumePaths != null) {
            for (String path : volumePaths) {
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                pathList.add(path);
            }
        }
        return pathList;
    }

    public void setOpenAppCallback(IOpenRxAppFromRxApp openAppCallback) {
        this.openAppCallback = openAppCallback;
    }

    public PackageManagerCompat getHostPackageManagerRecord() {
        return hostPackageManager;
    }

    public IOpenRxAppFromRxApp getOpenAppCallback() {
        // Falls back to the DEFAULT callback, so callers never get null.
        return openAppCallback != null ? openAppCallback : IOpenRxAppFromRxApp.DEFAULT;
    }

    /**
     * For example, "/sdcard" with "com.a" gives "/sdcard/Android/obb/com.a/".
     */
    public String getObbPathFor(String externalRootPath, String pkgName) {
        if (externalRootPath.endsWith("/")) {
            externalRootPath = externalRootPath.substring(0, externalRootPath.length() - 1);
        }
        return String.format("%s/Android/obb/%s/", externalRootPath, pkgName);
    }

    /**
     * Returns null for unknown packages. Apps that are not main-package apps are delegated to the
     * ext manager. For the rest, the label and a 198-pixel icon are loaded, and a Bundle is
     * returned under "name" and "icon", the keys pinShortcut reads. A failure while loading gives
     * null.
     */
    public Bundle buildAppInfoBundle(int userId, String packageName) {
        RxInstalledAppInfo installedAppInfo = RxAppManager.getInstance().getInstalledAppInfo(packageName);
        if (installedAppInfo == null) {
            return null;
        }
        if (!installedAppInfo.isMainPackageApp()) {
            return RxExtManager2.FACTORY.getValue().fetchBundle(packageName, userId);
        }

        final String name;
        final Bitmap bitmap;
        ApplicationInfo appInfo = installedAppInfo.getApplicationInfo(userId);
        // Both source paths point at the guest APK, so loadLabel and loadIcon read from it.
        appInfo.sourceDir = appInfo.publicSourceDir = installedAppInfo.getApkPath(false);
        PackageManager pm = context.getPackageManager();
        try {
            name = appInfo.loadLabel(pm).toString();
            bitmap = createIconBitmap(appInfo.loadIcon(pm), userId);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        Bundle bundle = new Bundle();
        if (name != null) {
            bundle.putString("name", name);
        }
        if (bitmap != null) {
            bundle.putByteArray("icon", DrawableBitmapConverter.toByteArray(bitmap));
        }
        return bundle;
    }

    public RxCoreInterface.AppRequestListener getAppRequestListener() {
        return appRequestListener;
    }

    public void setAppRequestListener(RxCoreInterface.AppRequestListener callback) {
        this.appRequestListener = callback;
    }

    @SuppressWarnings("unchecked")
    public boolean pinShortcut(int userId, String packageName, Intent splashIntent, RxCoreInterface.OnEmitShortcutListener shortcutAdLoader) {
        Bundle bundle = buildAppInfoBundle(userId, packageName);
        if (bundle == null) {
            return false;
        }
        final String name = bundle.containsKey("name") ? bundle.getString("name") : null;
        Bitmap newIcon = null;
        if (bundle.containsKey("icon")) {
            byte[] iconData = bundle.getByteArray("icon");
            newIcon = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
        }
        if (name == null && newIcon == null) {
            return false;
        }
        final String nameAdded;
        if (shortcutAdLoader != null) {
            nameAdded = shortcutAdLoader.getName(name);
        } else {
            nameAdded = null;
        }
        Intent launchIntent = getLaunchIntent(packageName, userId);
        if (launchIntent == null) {
            return false;
        }
        Intent intent = buildShortcutIntent(launchIntent, splashIntent, packageName, userId);
        String shortLabel = nameAdded != null ? nameAdded : (name != null ? name : packageName);
        if (userId > 0) {
            shortLabel += ("(" + userId + ")");
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(getContext(), packageName + "@" + userId);
        builder.setLongLabel(shortLabel).setShortLabel(shortLabel);
        if (newIcon != null) {
            builder.setIcon(Icon.createWithBitmap(newIcon));
        }
        ShortcutInfo shortcut = builder.setIntent(intent).build();
        ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            try {
                // FLAG_UPDATE_CURRENT means a repeat pin for the same request code replaces the
                // previous intent's extras.
                PendingIntent shortcutCallbackIntent = PendingIntent.getActivity(getContext(), packageName.hashCode() + userId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(shortcut, shortcutCallbackIntent.getIntentSender());
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }

    public boolean isHostApp() {
        return !isExtPackage();
    }

    /**
     * If the Environment call throws, it walks up from the external files folder until the path no
     * longer contains "/Android". For example, "/storage/emulated/0/Android/data/com.h/files"
     * becomes "/storage/emulated/0". The last fallback builds the path from the host user id.
     */
    public String getExternalStorageRoot() {
        try {
            return Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            File file = getContext().getExternalFilesDir(null);
            if (file != null) {
                do {
                    file = file.getParentFile();
                } while (file.getAbsolutePath().contains("/Android"));
                return file.getAbsolutePath();
            }
        }
        return "/storage/emulated/" + RxUserHandle.getHostUserId() + "/";
    }

    public int getTargetSdk() {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Only pinned shortcuts of this app are checked, matched by the "package@userId" id.
     */
    public boolean isShortcutPinned(int userId, String packageName) {
        ShortcutManager manager = getContext().getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        String id = packageName + "@" + userId;
        List<ShortcutInfo> pinnedShortcuts = manager.getPinnedShortcuts();
        for (ShortcutInfo info : pinnedShortcuts) {
            if (info.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentUserId() {
        return RxUserHandle.getCurrentUserId();
    }

    /**
     * A path that already exists as a plain file is returned as is, since mkdirs does nothing for
     * it. The mkdirs result is not checked.
     */
    public File ensureDir(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            return file;
        }
        file.mkdirs();
        return file;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing unless the ext package is installed. For each installed app with an
     * xposedModule and native libraries that ApkInstaller accepts, it queries the ext manager's
     * status code. Any exception ends the scan and is printed.
     */
    public void scanXposedModules() {
        if (!RxExtManager2.FACTORY.getValue().isPackageInstalled()) {
            return;
        }
        List<RxInstalledAppInfo> installedApps;
        try {
            installedApps = RxAppManager.getInstance().getInstalledApps(16);
            for (RxInstalledAppInfo ai : installedApps) {
                if (ai.xposedModule != null) {
                    if (ApkInstaller.hasCompatibleNativeLibs(ai.packageName)) {
                        RxExtManager2.FACTORY.getValue().getStatusCode(ai.packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Context getContext() {
        return context;
    }

    public Handler getAsyncHandler() {
        return this.asyncHandler;
    }

    public void setCoreListener(CoreCallbacks.DownloadProgressListener coreListener) {
        this.coreListener = coreListener;
    }

    public ProcessInfo getEnvironment() {
        return environment;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Null until init has stored the settings.
     */
    public String getCatchLogDir() {
        if (settings != null) {
            return settings.getCatchLogDir();
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public Intent getLaunchIntent(String packageName, int userId) {
        RxPackageManager pm = RxPackageManager.getInstance();
        Intent bluePrintIntent = new Intent("android.intent.action.MAIN");
        bluePrintIntent.addCategory("android.intent.category.INFO");
        bluePrintIntent.setPackage(packageName);
        List<ResolveInfo> pkgList = pm.queryIntentActivities(bluePrintIntent, bluePrintIntent.resolveType(context), 0, userId);
        if (pkgList == null || pkgList.size() == 0) {
            bluePrintIntent.removeCategory("android.intent.category.INFO");
            bluePrintIntent.addCategory("android.intent.category.LAUNCHER");
            bluePrintIntent.setPackage(packageName);
            pkgList = pm.queryIntentActivities(bluePrintIntent, bluePrintIntent.resolveType(context), 0, userId);
        }
        if (pkgList != null && pkgList.size() > 0) {
            Intent realIntent = new Intent(bluePrintIntent);
            realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName1 = pkgList.get(0).activityInfo.packageName;
            String className = pkgList.get(0).activityInfo.name;
            realIntent.setClassName(packageName1, className);
            return realIntent;
        } else {
            return null;
        }
    }

    /**
     * Always produces a 198 by 198 bitmap. A BitmapDrawable is scaled and then drawn over. Other
     * drawables get a blank bitmap, using ARGB_8888 unless the drawable is opaque. For users above
     * 0, a green round-capped bar from x 20 to 100 is drawn, then white centred text with the user
     * id at x 60, baseline 30.
     */
    public Bitmap createIconBitmap(Drawable drawable, int userId) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, 198, 198, false);
        } else {
            bitmap = Bitmap.createBitmap(198,
                    198, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, 198, 198);
        drawable.draw(canvas);
        if (userId > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(40);
            int color1 = 0xff00ba0c;
            paint.setColor(color1);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawLine(20, 20, 100, 20, paint);
            paint.reset();
            paint.setColor(Color.WHITE);
            // 开启抗锯齿
            paint.setAntiAlias(true);
            // 文字尺寸
            paint.setTextSize(30);
            // 将文字居中显示
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("分身" + userId, 60, 30, paint);
        }
        return bitmap;
    }

    @SuppressWarnings({"JavadocReference", "deprecation"})
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> list = new ArrayList<>(am.getRecentTasks(maxNum, flags));

        if (RxExtManager2.FACTORY.getValue().isPackageInstalled()) {
            List<ActivityManager.RecentTaskInfo> list2 = RxExtManager2.FACTORY.getValue().getRecentTasks(maxNum, flags);
            list.addAll(list2);
        }
        return list;
    }

    /**
     * The ext package always counts as running. Otherwise it is true when any running process name
     * ends with ":core".
     */
    public boolean isCoreProcessRunning() {
        if (isExtPackage()) {
            return true;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfoList) {
            if (runningAppProcessInfo.processName.endsWith(":core")) {
                return true;
            }
        }
        return false;
    }

    public void setDialogListener(RxCoreInterface.DialogListener loading) {
        this.dialogListener = loading;
    }

    /**
     * Checked in order: root tree, then hidden tree, then the nested Android path. For example,
     * with only ".R_Android/data/com.a" present, "data" gives ".R_Android/data".
     */
    public String resolvePath(String folder, String packageName) {
        if (hasRootFile(folder, packageName)) {
            return getRootPath(folder);
        } else if (hasHiddenFile(folder, packageName)) {
            return getHiddenPath(folder);
        } else {
            return getAndroidPathFor(folder);
        }
    }

    /**
     * For each user with modules, sends "reloadXposed" to every package in that user's list. The
     * bundle is rebuilt per user and carries "modulesList" only when an array was given.
     */
    public void reloadXposedModules(String[] MODULES_LIST) {
        Map<Integer, List<String>> pkgMap = RxProcessManager.getInstance().getModulesByUser();
        if (pkgMap != null) {
            for (Map.Entry<Integer, List<String>> entry : pkgMap.entrySet()) {
                int userId = entry.getKey();
                List<String> pkgList = entry.getValue();
                Bundle bundle = new Bundle();
                if (MODULES_LIST != null) {
                    bundle.putStringArray("modulesList", MODULES_LIST);
                }
                for (String pkg : pkgList) {
                    HostCallBridge.sendToHostService(pkg, "reloadXposed", userId, bundle, null);
                }
            }
        }
    }

    /**
     * For example, getRootPath("data") gives "R_Android/data".
     */
    public String getRootPath(String folder) {
        return String.format("%s/%s", rootFolderName, folder);
    }

    public String getSecondaryAbi() {
        if (getSettings().isMainAbi64()) {
            return "armeabi-v7a";
        } else {
            return "arm64-v8a";
        }
    }

    /**
     * Same as pinShortcut, with no splash intent.
     */
    public boolean createPinShortcut(int userId, String packageName, RxCoreInterface.OnEmitShortcutListener shortcutAdLoader) {
        return pinShortcut(userId, packageName, null, shortcutAdLoader);
    }

    public void setFloatButtonListener(RxCoreInterface.FloatButtonListener floatButtonListener) {
        this.floatButtonListener = floatButtonListener;
    }

    /**
     * Three-state result: null for an unknown package, otherwise whether it is installed in the
     * host.
     */
    public Boolean isPackageEnabled(String packageName) {
        RxPackageSetting extSetting = PackageSettingsStore.getPackageSetting(packageName);
        if (extSetting == null) {
            return null;
        }
        return extSetting.isInstalledInHost();
    }

    /**
     * Null until init has stored the ActivityThread. Otherwise it is fetched reflectively from it.
     */
    public Object getApplicationThread() {
        Object thread = activityThread;
        if (thread == null) {
            return null;
        }
        return ActivityThreadRef.getApplicationThread.call(thread);
    }

}
