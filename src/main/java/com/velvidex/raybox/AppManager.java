package com.velvidex.raybox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;

import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.core.vo.RxPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Server of the "app" service: the installed apps of the sandbox per user, uninstall and data
 * clearing.
 */
public class AppManager extends RxAppManager2.Stub {
    public static final Lazy<AppManager> INSTANCE_HOLDER = new Lazy<AppManager>() {
        @Override
        public AppManager create() {
            return new AppManager();
        }
    };

    public static AppManager getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    public static AppManager get() {
        return getInstance();
    }

    public void init() {
        PackageSnapshot.getInstance().refresh();
    }

    public RxInstalledAppInfo buildInstalledAppInfo(RxPackage p) {
        RxPackageSetting ps = (RxPackageSetting) p.mExtras;
        String label = p.packageName;
        ApplicationInfo ai = p.applicationInfo;
        if (ai != null && ai.nonLocalizedLabel != null) {
            label = ai.nonLocalizedLabel.toString();
        }
        RxInstalledAppInfo info = new RxInstalledAppInfo(p.packageName, null, ps.primaryCpuAbi, ps.appId, label,
                ApkInstaller.hasSplits(p), p.xposedModule);
        info.versionCode = p.mVersionCode;
        info.versionName = p.mVersionName;
        return info;
    }

    @Override
    public List<RxInstalledAppInfo> getInstalledApps(int flags) {
        List<RxInstalledAppInfo> list = new ArrayList<>();
        synchronized (PackageSettingsStore.class) {
            for (RxPackage p : PackageSettingsStore.packages.values()) {
                list.add(buildInstalledAppInfo(p));
            }
        }
        return list;
    }

    @Override
    public List<RxInstalledAppInfo> getInstalledAppsAsUser(int userId, int flags) {
        List<RxInstalledAppInfo> list = new ArrayList<>();
        synchronized (PackageSettingsStore.class) {
            for (RxPackage p : PackageSettingsStore.packages.values()) {
                if (((RxPackageSetting) p.mExtras).isInstalled(userId)) {
                    list.add(buildInstalledAppInfo(p));
                }
            }
        }
        return list;
    }

    @Override
    public RxInstalledAppInfo getInstalledAppInfo(String packageName) {
        RxPackage p = PackageSettingsStore.getPackage(packageName);
        return p == null ? null : buildInstalledAppInfo(p);
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        return PackageSettingsStore.getPackage(packageName) != null;
    }

    @Override
    public boolean isAppInstalledAsUser(String packageName, int userId) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        return ps != null && ps.isInstalled(userId);
    }

    /**
     * The users the package is installed for, ascending.
     */
    @Override
    public int[] getInstalledUserIds(String packageName) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        if (ps == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (int userId : RxUserManager.getInstance().getUserIds()) {
            if (ps.isInstalled(userId)) {
                ids.add(userId);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        Arrays.sort(result);
        return result;
    }

    @Override
    public String getAppAbi(String packageName) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        return ps == null ? null : ps.primaryCpuAbi;
    }

    /**
     * Removes the package for every user: stops it, drops it from the package table and deletes
     * its code and per-user data.
     */
    @Override
    public boolean uninstallPackage(String packageName) {
        RxPackage p = PackageSettingsStore.getPackage(packageName);
        if (p == null) {
            return false;
        }
        ActivityManager2.getInstance().killAppByPkg(packageName, -1);
        PackageSettingsStore.removePackage(packageName);
        FileUtils.deleteRecursively(StoragePaths.getAppDir(packageName));
        for (int userId : RxUserManager.getInstance().getUserIds()) {
            FileUtils.deleteRecursively(StoragePaths.getUserAppDataDir(userId, packageName));
            ComponentStateStore.getForUser(userId).removePackage(packageName);
        }
        PackageSnapshot.getInstance().refresh();
        PackageChangeNotifier.getInstance().notifyPackagesChanged(packageName);
        RxCoreInterface.AppRequestListener listener = RayboxCore.getInstance().getAppRequestListener();
        if (listener != null) {
            listener.onRequestUninstall(packageName);
        }
        return true;
    }

    /**
     * Removes the package for one user; the last user's removal uninstalls it.
     */
    @Override
    public boolean uninstallPackageAsUser(String packageName, int userId) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        if (ps == null || !ps.isInstalled(userId)) {
            return false;
        }
        ActivityManager2.getInstance().killAppByPkg(packageName, userId);
        if (getInstalledUserIds(packageName).length <= 1) {
            return uninstallPackage(packageName);
        }
        ps.setInstalled(userId, false);
        RxPackagePersistence.getInstance().save();
        FileUtils.deleteRecursively(StoragePaths.getUserAppDataDir(userId, packageName));
        ComponentStateStore.getForUser(userId).removePackage(packageName);
        PackageChangeNotifier.getInstance().notifyPackagesChanged(packageName);
        return true;
    }

    @Override
    public void uninstallApps(List<String> packageNames) {
        for (String packageName : packageNames) {
            uninstallPackage(packageName);
        }
    }

    @Override
    public boolean clearAppData(String packageName, int userId) {
        if (!isAppInstalledAsUser(packageName, userId)) {
            return false;
        }
        ActivityManager2.getInstance().killAppByPkg(packageName, userId);
        FileUtils.deleteRecursively(StoragePaths.getUserAppDataDir(userId, packageName));
        return true;
    }

    @Override
    public boolean clearAppCache(String packageName, int userId, int flags) {
        if (!isAppInstalledAsUser(packageName, userId)) {
            return false;
        }
        FileUtils.deleteRecursively(new java.io.File(StoragePaths.getUserAppDataDir(userId, packageName), "cache"));
        return true;
    }

    @Override
    public boolean isAppRunning(String packageName) {
        for (int userId : RxUserManager.getInstance().getUserIds()) {
            if (ActivityManager2.getInstance().isPackageRunning(packageName, userId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void killApps(List<String> packageNames) {
        for (String packageName : packageNames) {
            killApp(packageName);
        }
    }

    @Override
    public void killApp(String packageName) {
        ActivityManager2.getInstance().killAppByPkg(packageName, -1);
    }

    @Override
    public void resetAll() {
        List<String> names;
        synchronized (PackageSettingsStore.class) {
            names = new ArrayList<>(PackageSettingsStore.packages.keySet());
        }
        killApps(names);
    }

    /**
     * A disabled app is hidden for the user.
     */
    @Override
    public void setAppEnabled(int userId, String packageName, boolean enabled) {
        RxPackageSetting ps = PackageSettingsStore.getPackageSetting(packageName);
        if (ps != null) {
            ps.setHidden(userId, !enabled);
            RxPackagePersistence.getInstance().save();
        }
    }

    /**
     * Pins the launcher shortcut of the app for the user.
     */
    @Override
    public void prepareLaunch(String packageName, int userId, Intent intent, ActivityInfo info) {
        RayboxCore.getInstance().pinShortcut(userId, packageName, null, null);
    }

    /**
     * Keeps the app mode the package was installed with and tells the host.
     */
    public void notifyInstalled(RxPackageSetting ps, int appMode, boolean isUpdate) {
        ps.appMode = appMode;
        RxPackagePersistence.getInstance().save();
        PackageChangeNotifier.getInstance().notifyPackagesChanged(ps.packageName);
    }
}
