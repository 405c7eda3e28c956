/*
 * Client-side facade that forwards app management calls (installed-app queries, start, stop, cache
 * and data clearing, uninstall, shortcuts) to a remote IAppManager obtained as a binder from
 * BinderProvider. Every call goes through getService(), which rebuilds the proxy whenever the
 * cached one is no longer alive. Most wrappers turn a RemoteException into a neutral result such
 * as false, null, an empty list or an empty array. Some operations follow a successful remote call
 * with local file cleanup through HostCore and FileHandler. Launching runs through
 * startAppInternal, which stores the launch bundles in static fields, builds the intent via
 * ClientCore and may show a preview activity before a delayed start.
 */
package com.velvidex.raybox.core.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvidex.raybox.core.BinderProvider;
import com.velvidex.raybox.core.HostCore;
import com.velvidex.raybox.core.HostPaths;
import com.velvidex.raybox.core.client.activity.RxAppPreviewActivity;
import com.velvidex.raybox.core.server.ext.ExtensionManager;
import com.velvidex.raybox.core.server.filehandle.FileHandler;
import com.velvidex.raybox.core.server.pm.PackageChecker;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.utils.Logger;
import com.velvidex.raybox.utils.ReflectUtils;
import com.velvidex.raybox.utils.SingletonFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppClient {
    private static final String emptyText = "";

    /**
     * Bundles and flag from the most recent startAppInternal call, public and static so other
     * classes can read them; each launch overwrites all three, including with null.
     */
    public static Bundle pendingExtras;
    public static Bundle pendingOptions;
    public static boolean pendingCheck;

    /**
     * Maps a package name to the user id of its watcher in retryUntilStarted; while a key is
     * present, a second watcher for that package is not started.
     */
    private final Map<String, Integer> pendingTasks = new HashMap<>(1);
    /**
     * create() supplies the single AppClient that getInstance() returns through this holder.
     */
    private static SingletonFactory<AppClient> instanceHolder = new SingletonFactory<AppClient>() {
        @Override
        protected AppClient create() {
            return new AppClient();
        }
    };

    /**
     * Cached proxy around the remote manager, replaced by getService() once ReflectUtils reports
     * it is no longer alive.
     */
    private IAppManager service;
    /**
     * Looks up the manager's binder by name in BinderProvider and wraps it with the AIDL stub's
     * asInterface.
     */
    private IAppManager obtainService() {
        IBinder binder = BinderProvider.getInstance().getBinder(
                StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
        return IAppManager.Stub.asInterface(binder);
    }

    public static AppClient getInstance() {
        return instanceHolder.get();
    }

    /**
     * Rebuilds the proxy under the class lock when the cached one is not alive, so a restarted
     * remote service is picked up on the next call.
     */
    public IAppManager getService() {
        if (!ReflectUtils.isAlive(service)) {
            synchronized (AppClient.class) {
                service = ReflectUtils.createProxy(IAppManager.class, obtainService());
            }
        }
        return service;
    }

    /**
     * Remote data removal runs first; only when it returns true is a named entry under the
     * host-side data directory for pkg deleted locally.
     */
    public boolean deleteAppData(String pkg, int userId, int uid) {
        try {
            if (getService().deleteAppData(pkg, userId, uid)) {
                File file = new File(HostCore.getInstance().getAppDataDir(pkg, true),
                        StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
                FileHandler.getInstance().delete(file);
                return true;
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<RxInstalledAppInfo> getInstalledApps(int flags) {
        try {
            return getService().getInstalledApps(flags);
        } catch (RemoteException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public String queryAppName(String pakName) {
        try {
            return getService().queryAppName(pakName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean uninstallApp(String pkg) {
        return uninstallPackage(pkg, false);
    }

    /**
     * Host-side data is removed only when clearData is set and the remote uninstall returned true.
     */
    public boolean uninstallPackage(String pkg, boolean clearData) {
        try {
            if (getService().uninstallPackage(pkg)) {
                if (clearData) {
                    HostCore.getInstance().removeAppData(pkg);
                }
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty pkg returns false without a remote call.
     */
    public boolean isAppInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            return getService().isAppInstalled(pkg);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public RxInstalledAppInfo getInstalledAppInfo(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        // Catches any Throwable, not only RemoteException, so any failure here yields null.
        try {
            return getService().getInstalledAppInfo(pkg);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null path from resolveApkPath means not ready; otherwise the returned string must equal
     * one of two expected values.
     */
    public boolean isPackageReady(String pkg) {
        String apkPath = getInstance().resolveApkPath(pkg);
        if (apkPath == null) {
            return false;
        }
        return StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}).equals(apkPath)
                || StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}).equals(apkPath);
    }

    /**
     * Hands extras to startAppInternal's options parameter, with finish set to true.
     */
    public boolean launchAppWithExtras(int userId, String pkg, Bundle extras) {
        return startAppInternal(pkg, userId, true, extras, null);
    }

    public int[] getGids(String packageName) {
        try {
            return getService().getGids(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new int[0];
        }
    }

    public boolean checkAppExists(String packageName) {
        try {
            return getService().checkAppExists(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands intentExtras to startAppInternal's extras parameter, with finish set to true.
     */
    public boolean launchAppWithIntentExtras(String packageName, int userId, Bundle intentExtras) {
        return startAppInternal(packageName, userId, true, null, intentExtras);
    }

    /**
     * Gids are fetched before the stop call. Host-side data is removed only when the remote stop
     * succeeds, clearData is set and the package has exactly one gid: gids {10} with clearData
     * true clears the data, while gids {10, 11} keeps it.
     */
    public boolean stopAppForUser(String packageName, int userId, boolean clearData) {
        try {
            int[] gids = getGids(packageName);
            if (getService().stopAppForUser(packageName, userId)) {
                if (gids.length == 1) {
                    if (clearData) {
                        HostCore.getInstance().removeAppData(packageName);
                    }
                }
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Failures go to ExceptionReporter instead of being printed.
     */
    public void freezeApps(List<String> packages) {
        try {
            getService().freezeApps(packages);
        } catch (RemoteException e) {
            errorreport.ExceptionReporter.report(e);
        }
    }

    public boolean isAppRunning(String packageName, int userId) {
        try {
            return getService().isAppRunning(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getAbsoluteAppPath(String path) {
        File file = HostPaths.getAppFile(path);
        return file.getAbsolutePath();
    }

    public void killApps(List<String> list) {
        try {
            getService().killApps(list);
        } catch (RemoteException e) {
            errorreport.ExceptionReporter.report(e);
        }
    }

    /**
     * Passes an empty extras bundle, so a cold start still takes the branch that adds the category
     * and the extras to the intent.
     */
    public boolean launchAppForUser(String packageName, int userId) {
        return startAppInternal(packageName, userId, true, null, new Bundle());
    }

    /**
     * Checks two fixed file names in the package's app directory in order and returns the string
     * paired with the first one that exists, or null if neither exists.
     */
    public String resolveApkPath(String packageName) {
        File file = new File(HostPaths.getAppDir(packageName),
                StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
        if (file.exists()) {
            return StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{});
        }
        file = new File(HostPaths.getAppDir(packageName),
                StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
        if (file.exists()) {
            return StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{});
        } else {
            return null;
        }
    }

    /**
     * Launchable when the app is installed and HostCore returns package info for the first gid
     * reported by getGids.
     */
    public boolean isAppLaunchable(String pakName) {
        RxInstalledAppInfo appInfo = getInstalledAppInfo(pakName);
        return appInfo != null && HostCore.getInstance().getPackageInfo(pakName, getInstance().getGids(pakName)[0]) != null;
    }

    public boolean clearAppCache(String packageName, int userId) {
        try {
            // On remote success, the directory returned by getAppDataDir(packageName, true) is
            // deleted as a whole.
            if (getService().clearAppCache(packageName, userId)) {
                File file = HostCore.getInstance().getAppDataDir(packageName, true);
                FileHandler.getInstance().delete(file);
                return true;
            }
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stopAllApps() {
        try {
            // Any exception from the remote call is ignored without logging.
            getService().stopAllApps();
        } catch (Exception e) {
        }
    }

    public void setPackageState(int userId, String pkg, boolean enabled) {
        try {
            getService().setPackageState(userId, pkg, enabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the app is not installed, when it is not a main-package app and
     * ExtensionManager is unavailable, or when ClientCore has no launch intent. Otherwise it
     * returns true, even when the start is only scheduled for later.
     */
    public boolean startAppInternal(String pkg, int userId, boolean finish, Bundle options, Bundle extras) {
        Logger.d(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}),
                StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}) + pkg);
        PackageChecker.checkPackage(pkg);
        RxInstalledAppInfo setting = getInstance().getInstalledAppInfo(pkg);
        if (setting == null) {
            return false;
        }
        if (!setting.isMainPackageApp() && !ExtensionManager.getInstance().isAvailable()) {
            return false;
        }
        Intent intent = ClientCore.getInstance().getLaunchIntent(pkg, userId);
        if (intent == null) {
            return false;
        }
        // These are saved before any start happens, so they reflect this call even when the start
        // is deferred.
        pendingExtras = extras;
        pendingOptions = options;
        pendingCheck = finish;
        // Options go onto the intent before the branch, so every path carries them.
        if (options != null) {
            intent.putExtra(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}), options);
        }
        // The cold-start path is taken only when finish is set and ClientCore reports no process
        // for the package when asked with true. Otherwise the intent is started at once.
        if (finish && !ClientCore.getInstance().isAppProcessRunning(pkg, userId, true)) {
            if (extras != null) {
                intent.addCategory(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
                intent.putExtra(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}), extras);
            }
            // FLAG_ACTIVITY_NO_ANIMATION
            intent.addFlags(65536);
            // An ActivityInfo carried on the launch intent decides whether a preview is shown;
            // without it, the intent starts immediately.
            ActivityInfo realInfo = intent.getParcelableExtra(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
            if (realInfo == null) {
                ClientCore.getInstance().startActivity(intent, userId);
                return true;
            }
            // After the preview is requested, the info extra is removed so the later start does
            // not carry it, and any process that the check with false still finds is killed.
            RxAppPreviewActivity.showPreview(realInfo, userId);
            intent.removeExtra(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
            if (ClientCore.getInstance().isAppProcessRunning(pkg, userId, false)) {
                ClientCore.getInstance().killAppProcess(pkg, userId);
            }
            // The real start runs on the main looper 500 ms after the preview request, not on the
            // calling thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClientCore.getInstance().startActivity(intent, userId);
                }
            }, 500L);
        } else {
            // Warm path: the info extra is dropped and no preview is shown before the start.
            intent.removeExtra(StringDecryptor.ByteDecoder.decrypt(new byte[]{}, new byte[]{}));
            ClientCore.getInstance().startActivity(intent, userId);
        }
        return true;
    }

    /**
     * Forwards extras as startAppInternal's options and options as its extras, with finish set to
     * true.
     */
    public boolean startApp(String pkg, int userId, Bundle extras, Bundle options) {
        return startAppInternal(pkg, userId, true, extras, options);
    }

    public void addAppShortcut(String pkg, int userId) {
        try {
            // The launch intent and its resolved ActivityInfo both come from ClientCore; any
            // exception from the three calls is only printed.
            Intent intent = ClientCore.getInstance().getLaunchIntent(pkg, userId);
            ActivityInfo info = ClientCore.getInstance().resolveActivityInfo(intent, userId);
            getService().addAppShortcut(pkg, userId, intent, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean stopApp(String pkg, int userId) {
        return stopAppForUser(pkg, userId, false);
    }

    public List<RxInstalledAppInfo> getInstalledAppsForUser(int i, int i2) {
        try {
            return getService().getInstalledAppsForUser(i, i2);
        } catch (RemoteException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public void forceStopApp(String pkg) {
        try {
            getService().forceStopApp(pkg);
        } catch (RemoteException e) {
            // Failures go to ExceptionReporter instead of being printed.
            errorreport.ExceptionReporter.report(e);
        }
    }

    // Polls for up to 40 seconds; if the app still has not started, relaunches it and polls again.
    public void retryUntilStarted(final String packageName, final int userId) {
        // Only the containsKey check is under the lock; an existing watcher makes this call return
        // immediately.
        synchronized (pendingTasks) {
            if (pendingTasks.containsKey(packageName)) {
                return;
            }
        }
        // The entry is added before the thread starts, so later calls for this package return
        // early.
        pendingTasks.put(packageName, userId);
        new Thread(new Runnable() {
            public void run() {
                // elapsedRealtime is monotonic, so wall-clock changes neither shorten nor stretch
                // the 40000 ms window; polling at 1000 ms gives about 41 checks.
                long start = SystemClock.elapsedRealtime();
                while (SystemClock.elapsedRealtime() - start <= 40000) {
                    if (ClientCore.getInstance().isAppStarted(packageName, userId)) {
                        synchronized (pendingTasks) {
                            pendingTasks.remove(packageName);
                        }
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The entry is cleared before the relaunch so the recursive retryUntilStarted call
                // can register a new watcher; without this, that call would return at once.
                synchronized (pendingTasks) {
                    pendingTasks.remove(packageName);
                }
                if (!ClientCore.getInstance().isAppStarted(packageName, userId)) {
                    ClientCore.getInstance().relaunchApp(packageName, userId);
                    retryUntilStarted(packageName, userId);
                }
            }
        }).start();
    }
}
