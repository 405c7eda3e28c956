package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxInstalledAppInfo;

import java.util.List;

/**
 * The sandbox app service ("app"): AppManager serves it, RxAppManager calls it.
 */
public interface RxAppManager2 extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IAppManager";

    List<RxInstalledAppInfo> getInstalledApps(int flags) throws RemoteException;

    List<RxInstalledAppInfo> getInstalledAppsAsUser(int userId, int flags) throws RemoteException;

    RxInstalledAppInfo getInstalledAppInfo(String packageName) throws RemoteException;

    boolean isAppInstalled(String packageName) throws RemoteException;

    boolean isAppInstalledAsUser(String packageName, int userId) throws RemoteException;

    int[] getInstalledUserIds(String packageName) throws RemoteException;

    String getAppAbi(String packageName) throws RemoteException;

    boolean uninstallPackage(String packageName) throws RemoteException;

    boolean uninstallPackageAsUser(String packageName, int userId) throws RemoteException;

    void uninstallApps(List<String> packageNames) throws RemoteException;

    boolean clearAppData(String packageName, int userId) throws RemoteException;

    boolean clearAppCache(String packageName, int userId, int flags) throws RemoteException;

    boolean isAppRunning(String packageName) throws RemoteException;

    void killApps(List<String> packageNames) throws RemoteException;

    void killApp(String packageName) throws RemoteException;

    void resetAll() throws RemoteException;

    void setAppEnabled(int userId, String packageName, boolean enabled) throws RemoteException;

    void prepareLaunch(String packageName, int userId, Intent intent, ActivityInfo info) throws RemoteException;

    abstract class Stub extends BinderStub implements RxAppManager2 {
        public Stub() {
            super(DESCRIPTOR, RxAppManager2.class);
        }

        public static RxAppManager2 asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, RxAppManager2.class);
        }
    }
}
