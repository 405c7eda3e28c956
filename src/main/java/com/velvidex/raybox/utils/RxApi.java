package com.velvidex.raybox.utils;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.provider.Settings;

import com.velvidex.raybox.AccountManagerProxy;
import com.velvidex.raybox.AppStateRecorder;
import com.velvidex.raybox.FileUtils;
import com.velvidex.raybox.GoogleAccountUtils;
import com.velvidex.raybox.HostCallBridge;
import com.velvidex.raybox.Lazy;
import com.velvidex.raybox.ProviderCallHelper;
import com.velvidex.raybox.ProxyNames;
import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxAppManager;
import com.velvidex.raybox.RxExtManager2;
import com.velvidex.raybox.RxPackageManager;
import com.velvidex.raybox.RxProcessManager;
import com.velvidex.raybox.StoragePaths;
import com.velvidex.raybox.client.reflection.android.content.ContentProviderClientRef;
import com.velvidex.raybox.core.RxAppSettingConfig;
import com.velvidex.raybox.core.interfaces.RxCoreInterface;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.util.List;

/**
 * The one entry the host app uses to reach the sandbox. Each call is handed to the sandbox class
 * that does the work (RayboxCore, RxPackageManager, RxAppManager, RxProcessManager).
 */
public class RxApi {
    public static final Lazy<RxApi> SINGLETON = new Lazy<RxApi>() {
        @Override
        public RxApi create() {
            return new RxApi();
        }
    };

    public static RxApi get() {
        return SINGLETON.getValue();
    }

    public void initCore(Context context, RxAppSettingConfig config) {
        RayboxCore.getInstance().init(context, config);
    }

    public void onAppCreate(Application application) {
        RayboxCore.getInstance().setupListeners(application);
    }

    public boolean isMainProcess() {
        return RayboxCore.getInstance().isHostMode();
    }

    public RxAppSettingConfig getAppConfig() {
        return RayboxCore.getInstance().getSettings();
    }

    public RxInstallResult installPackage(String apkPath, RxInstallParams params) {
        return RxPackageManager.getInstance().installPackage(apkPath, params);
    }

    public RxInstallResult installPackageFromAsset(String assetName) {
        return RxPackageManager.getInstance().installPackageFromAsset(assetName);
    }

    /**
     * Installs an already installed package for the next free user (a clone). 0 on success, -1 on
     * failure.
     */
    public int installExistedPackage(RxInstalledAppInfo appInfo) {
        return RxPackageManager.getInstance().installForNextAvailableUser(appInfo) ? 0 : -1;
    }

    public RxPackage getRxPackage(File apkFile, int flags) {
        return AppStateRecorder.parsePackage(apkFile, flags);
    }

    public RxInstalledAppInfo getInstalledAppInfo(String packageName) {
        return RxAppManager.getInstance().getInstalledAppInfo(packageName);
    }

    public boolean isAppInstalledAsUser(String packageName, int userId) {
        return RxAppManager.getInstance().isAppInstalledForUser(packageName, userId);
    }

    public boolean uninstallPackageAsUser(String packageName, int userId) {
        return RxAppManager.getInstance().stopAppForUser(packageName, userId, true);
    }

    public boolean isExtInstalled() {
        return RxExtManager2.FACTORY.getValue().isPackageInstalled();
    }

    public boolean launchRxApp(String packageName, int userId) {
        return RxAppManager.getInstance().launchAppSimple(packageName, userId);
    }

    public int startRxActivity(Intent intent, int userId, Bundle options) {
        return RayboxCore.getInstance().launchApp(intent, userId, options);
    }

    public boolean createShortcut(int userId, String packageName, Intent splashIntent, RxCoreInterface.OnEmitShortcutListener listener) {
        return RayboxCore.getInstance().pinShortcut(userId, packageName, splashIntent, listener);
    }

    public boolean isShortcutExit(int userId, String packageName) {
        return RayboxCore.getInstance().isShortcutPinned(userId, packageName);
    }

    public String getCatchLogDir() {
        return RayboxCore.getInstance().getCatchLogDir();
    }

    public boolean isHostPackageName(String packageName) {
        return ProxyNames.matchesName(packageName);
    }

    public boolean isGoogleAppOrService(String packageName) {
        return GoogleAccountUtils.isGoogleApp(packageName);
    }

    public List<String> getGoogleEmailList() {
        return GoogleAccountUtils.getGoogleAccountNames();
    }

    public void removeAccount(IAccountManagerResponse response, Account account, boolean acceptRemoval) {
        AccountManagerProxy.sFactory.getValue().confirmRemoveAccount(response, account, acceptRemoval);
    }

    /**
     * Removes the Google account of that name from the sandbox.
     */
    public void logoutGoogleAccount(String accountName, IAccountManagerResponse response) {
        GoogleAccountUtils.removeGoogleAccount(accountName, response, true);
    }

    public void hostCallRxApp(String packageName, String method, int userId, Bundle data) {
        HostCallBridge.sendToHostService(packageName, method, userId, data, null);
    }

    /**
     * Calls a content provider of a sandboxed app as the given user. Null when the provider is not
     * installed there or cannot be reached.
     */
    public Bundle contentProviderCall(String packageName, String authority, String method, String arg, Bundle extras, int userId) {
        ProviderInfo info = RxPackageManager.getInstance().getProviderInfoByAuthority(authority, 0, userId);
        if (info == null || (packageName != null && !packageName.equals(info.packageName))) {
            return null;
        }
        IInterface provider = RxProcessManager.getInstance().getProviderInterface(info, userId);
        if (provider == null) {
            return null;
        }
        Context context = RayboxCore.getInstance().getContext();
        ContentProviderClient client = ContentProviderClientRef.ctor.createInstance(context.getContentResolver(), provider, true);
        if (client == null) {
            return null;
        }
        return ProviderCallHelper.callAndClose(client, method, arg, extras);
    }

    /**
     * Deletes what guest installer sessions left in the session directory.
     */
    public void clearSessionDir() {
        File dir = StoragePaths.getSessionDir();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteRecursively(child);
            }
        }
    }

    /**
     * The system screen where the user grants the host app its permissions.
     */
    public Intent getPermissionActivityIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Bluetooth SCO is started for no guest package; the audio hook drops the call.
     */
    public boolean checkIsStartBluetoothSco(String packageName) {
        return false;
    }

    /**
     * The host's proxy provider, as init names it.
     */
    public String getHostAppProvider() {
        return "content://" + ProxyNames.enabledKey;
    }
}
