/*
 * A client for the "app" service that installs, uninstalls, clears and launches packages inside
 * the container. Most methods forward to the binder from getService() and, on RemoteException,
 * print the trace and return a default: false, null, an empty list or an empty array. getService
 * keeps one cached proxy and fetches a new one when the cached one is no longer alive. launchApp
 * builds the launch intent through RxProcessManager, stores its bundles in static fields and then
 * either starts the activity directly or shows a preview first. waitUntilInstalled watches on a
 * background thread until the package is ready.
 */
package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvidex.raybox.core.client.activity.RxAppPreviewActivity;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxAppManager {

    public static final String TAG_KEY = "oOOOO";
    /**
     * These three static fields are overwritten by every launchApp call that obtains a launch
     * intent, so they hold only the most recent launch for all callers.
     */
    public static Bundle pendingJumpBundle;
    public static Bundle pendingParamBundle;

    public static boolean pendingDirectLaunch = false;

    /**
     * Maps a package name to the user id being awaited, with at most one entry per package; access
     * is synchronized on the map itself.
     */
    public final Map<String, Integer> pendingInstalls = new HashMap<>(1);
    /**
     * getInstance returns this holder's value, and create() is where the single RxAppManager is
     * built.
     */
    public static Lazy<RxAppManager> INSTANCE_HOLDER = new Lazy<RxAppManager>() {
        @Override
        public RxAppManager create() {
            return new RxAppManager();
        }
    };

    public static RxAppManager getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    /**
     * The last proxy fetched from the service manager, reused until getService finds it no longer
     * alive.
     */
    public RxAppManager2 cachedService;

    // Polls for up to 40 seconds; if the app is still not ready, requests it again and keeps waiting.
    public void waitUntilInstalled(final String packageName, final int userId) {
        // If a watcher thread already exists for this package, no second one is started.
        synchronized (pendingInstalls) {
            if (pendingInstalls.containsKey(packageName)) {
                return;
            }
        }
        pendingInstalls.put(packageName, userId);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // elapsedRealtime is monotonic, so changes to the wall clock do not shorten or
                // lengthen the 40-second window.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                while (true) {
                    if (SystemClock.elapsedRealtime() - elapsedRealtime <= 40000L) {
                        if (!RxProcessManager.getInstance().isAppReady(packageName, userId)) {
                            try {
                                // With a one-second sleep, the package is checked about 40 times
                                // before the timeout branch runs.
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            synchronized (pendingInstalls) {
                                pendingInstalls.remove(packageName);
                            }
                            return;
                        }
                    } else {
                        // The entry is removed before the recursive call, so the new call's
                        // containsKey check passes and a new watcher thread starts.
                        synchronized (pendingInstalls) {
                            pendingInstalls.remove(packageName);
                        }
                        if (!RxProcessManager.getInstance().isAppReady(packageName, userId)) {
                            // Asks RxProcessManager to start the package again and then waits
                            // another full window.
                            RxProcessManager.SINGLETON.getValue().requestAppStart(packageName, userId);
                            waitUntilInstalled(packageName, userId);
                        }
                        return;
                    }
                }
            }
        }).start();
    }

    public RxAppManager() {
    }

    public List<RxInstalledAppInfo> getInstalledApps(int i) {
        try {
            return getService().getInstalledApps(i);
        } catch (RemoteException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public boolean isInstalled(String str) {
        return isInstalledPackage(str);
    }

    public void killPackages(List<String> list) {
        try {
            getService().killApps(list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local files directory is deleted only when the service reports that it cleared the data.
     */
    public boolean clearAppData(String packageName, int userId) {
        try {
            if (getService().clearAppData(packageName, userId)) {
                File filesDir = RayboxCore.getInstance().getFilesDirFor(packageName, true);
                RxServiceClient.FACTORY.getValue().deleteFile(filesDir);
                return true;
            }

            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when getEngineType, called on the singleton, reports "unity" or "ue4".
     */
    public boolean isEngineGame(String packageName) {
        String engineType = INSTANCE_HOLDER.getValue().getEngineType(packageName);
        if (engineType == null) {
            return false;
        }
        if ("unity".equals(engineType) || "ue4".equals(engineType)) {
            return true;
        }
        return false;
    }

    public boolean isInstalledPackage(String str) {
        // A null or empty name returns false without calling the service.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            return getService().isAppInstalled(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean clearCache(String packageName, int userId, int flags) {
        try {
            if (getService().clearAppCache(packageName, userId, flags)) {
                // Only the "cache" subdirectory under the package's files directory is removed,
                // and only after the service call succeeds.
                File file = new File(RayboxCore.getInstance().getFilesDirFor(packageName, true), "cache");
                RxServiceClient.FACTORY.getValue().deleteFile(file);
                return true;
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * z asks for a direct launch, extra is stored as the jump bundle and directLaunchIntent as the
     * parameter bundle; it returns false when the package is unknown, not launchable or has no
     * launch intent.
     */
    public boolean launchApp(String str, final int i, boolean z, final Bundle extra, final Bundle directLaunchIntent) {
        String str2 = "@@@@@@@@@";
        DebugLog.error(str2, "######### launchApp: " + str);
        // The launch is recorded before any check, so packages that then fail to launch are
        // recorded as well.
        AppStateRecorder.recordLaunch(str);
        final RxInstalledAppInfo installedAppInfo = INSTANCE_HOLDER.getValue().getInstalledAppInfo(str);
        if (installedAppInfo == null) {
            return false;
        }
        // Launching continues only for a main-package app or when the extension package is
        // installed.
        if ((installedAppInfo.isMainPackageApp() || RxExtManager2.FACTORY.getValue().isPackageInstalled())) {
            final Intent launchIntent = RxProcessManager.getInstance().getLaunchIntent(str, i);
            if (launchIntent != null) {
                pendingParamBundle = directLaunchIntent;
                pendingJumpBundle = extra;
                pendingDirectLaunch = z;
                if (extra != null) {
                    launchIntent.putExtra("_RX_|jump", extra);
                }
                // With no direct launch requested, or with the app already running, the intent is
                // started at once without its activity info extra.
                if (!z || RxProcessManager.SINGLETON.getValue().isAppRunning(str, i, true)) {
                    launchIntent.removeExtra("_RX_|_activity_info_");
                    RxProcessManager.SINGLETON.getValue().startActivity(launchIntent, i);
                    return true;
                } else {
                    if (directLaunchIntent != null) {
                        // The parameter bundle travels both as an extra and as a marker category
                        // on the intent.
                        launchIntent.addCategory("_RX_|_param_bundle_category");
                        launchIntent.putExtra("_RX_|_param_bundle_", directLaunchIntent);
                    }
                    // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION.
                    launchIntent.addFlags(65536);
                    ActivityInfo activityInfo = (ActivityInfo) launchIntent.getParcelableExtra("_RX_|_activity_info_");
                    // Without activity info there is nothing to preview, so the intent is started
                    // immediately.
                    if (activityInfo == null) {
                        RxProcessManager.SINGLETON.getValue().startActivity(launchIntent, i);
                        return true;
                    }
                    // Show the preview screen first, then start the real activity shortly after.
                    RxAppPreviewActivity.startPreview(activityInfo, i);
                    launchIntent.removeExtra("_RX_|_activity_info_");
                    // Any running process of the package is killed before the delayed start, so
                    // the app starts from a new process.
                    if (RxProcessManager.SINGLETON.getValue().isAppRunning(str, i, false)) {
                        RxProcessManager.SINGLETON.getValue().killAppProcess(str, i);
                    }
                    // After 500 ms on the main thread the same intent is started, and since the
                    // preview was started first, it is shown before the app.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxProcessManager.getInstance().startActivity(launchIntent, i);
                        }
                    }, 500L);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public String getAppAbi(String packageName) {
        try {
            return getService().getAppAbi(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like the other launch wrappers, this always asks for a direct launch, and they differ only
     * in which bundle they pass.
     */
    public boolean launchAppWithExtras(String packageName, int userId, Bundle extras, Bundle directLaunchIntent) {
        return launchApp(packageName, userId, true, extras, directLaunchIntent);
    }

    public boolean isAppInstalledForUser(String packageName, int userId) {
        try {
            return getService().isAppInstalledAsUser(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean launchAppSimple(String packageName, int userId) {
        // The empty Bundle is not null, so when the app is not running the parameter category and
        // extra are still added.
        return launchApp(packageName, userId, true, null, new Bundle());
    }

    public boolean launchAppWithBundle(String packageName, int userId, Bundle extras) {
        return launchApp(packageName, userId, true, null, extras);
    }

    public List<RxInstalledAppInfo> getInstalledAppsForUser(int userId, int flags) {
        try {
            return getService().getInstalledAppsAsUser(userId, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public String getEngineType(String packageName) {
        // The Unity library is checked first, so a package that has both libraries is reported as
        // "unity".
        if (new File(StoragePaths.getNativeLibDir(packageName), "libunity.so").exists()) {
            return "unity";
        }
        if (new File(StoragePaths.getNativeLibDir(packageName), "libUE4.so").exists()) {
            return "ue4";
        }
        return null;
    }

    public boolean canLaunch(String packageName) {
        // Launchability is checked only for the first user id returned for the package.
        return getInstalledAppInfo(packageName) != null && RayboxCore.getInstance().getLaunchIntent(packageName, INSTANCE_HOLDER.getValue().getUserIds(packageName)[0]) != null;
    }

    public int[] getUserIds(String packageName) {
        try {
            return getService().getInstalledUserIds(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    public String getAppDirPath(String packageName) {
        return StoragePaths.getAppDir(packageName).getAbsolutePath();
    }

    public boolean launchAppWithBundleForUser(int userId, String packageName, Bundle extras) {
        return launchApp(packageName, userId, true, extras, null);
    }

    public RxInstalledAppInfo getInstalledAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return getService().getInstalledAppInfo(packageName);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches a new proxy on every call and does not update cachedService.
     */
    public final RxAppManager2 getServiceDirect() {
        return RxAppManager2.Stub.asInterface(RxServiceManager.getInstance().getService("app"));
    }

    public RxAppManager2 getService() {
        // A new proxy is fetched under a class-wide lock only when BinderProxyFactory reports that
        // the cached one is not alive.
        if (!BinderProxyFactory.isBinderAlive(cachedService)) {
            synchronized (RxAppManager.class) {
                RxAppManager2 manager = RxAppManager2.Stub.asInterface(RxServiceManager.getInstance().getService("app"));
                cachedService = manager == null ? null : manager;
            }
        }
        return cachedService;
    }

    public boolean stopApp(String str, int userId) {
        return stopAppForUser(str, userId, false);
    }

    public boolean stopAppForUser(String packageName, int userId, boolean flags) {
        try {
            // User ids are read before the uninstall, so a length of 1 means this user was the
            // only one holding the package.
            int[] userIds = getUserIds(packageName);
            if (getService().uninstallPackageAsUser(packageName, userId)) {
                // Example: a package installed only for user 0 and removed with flags true also
                // has its data deleted, but if it is installed for users 0 and 10 the data stays.
                if (userIds.length == 1 && flags) {
                    RayboxCore.getInstance().deleteAppData(packageName);
                }
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isInstalledCleanup(String packageName, boolean flags) {
        try {
            // The package's data is deleted only when the service reports success and flags is
            // true.
            if (getService().uninstallPackage(packageName)) {
                if (flags) {
                    RayboxCore.getInstance().deleteAppData(packageName);
                }
                return true;
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isRunning(String str) {
        try {
            return getService().isAppRunning(str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void prepareApps(List<String> packageNames) {
        try {
            getService().uninstallApps(packageNames);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setTaskRestricted(int i, String str, boolean z) {
        try {
            getService().setAppEnabled(i, str, z);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void releaseAll() {
        try {
            // Every Exception is swallowed silently, not only RemoteException, and nothing is
            // printed.
            getService().resetAll();
        } catch (Exception ignored) {
        }
    }

    public void uninstallApp(String packageName) {
        try {
            getService().killApp(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void addShortcut(String packageName, int userId) {
        try {
            Intent intent = RxProcessManager.getInstance().getLaunchIntent(packageName, userId);
            // The launch intent is resolved to an activity, and both are passed to prepareLaunch;
            // any failure along the way is printed and ignored.
            ActivityInfo skipAnalysis = RxProcessManager.SINGLETON.getValue().resolveActivity(intent, userId);
            getService().prepareLaunch(packageName, userId, intent, skipAnalysis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
