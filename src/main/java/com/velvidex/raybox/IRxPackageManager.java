package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxReceiverInfo;

import java.util.List;

/**
 * The sandbox package manager service ("package"): PackageManagerService serves it, RxPackageManager
 * calls it.
 */
public interface IRxPackageManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxPackageManager";

    RxInstallResult installPackage(String path, RxInstallParams options) throws RemoteException;

    IBinder getServiceBinder() throws RemoteException;

    int getPackageUid(String packageName, int userId) throws RemoteException;

    boolean installPackageAsUser(int userId, String packageName) throws RemoteException;

    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) throws RemoteException;

    ProviderInfo resolveContentProvider(String authority, int flags, int userId) throws RemoteException;

    List<ApplicationInfo> getInstalledApplications(int flags, int userId) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId, boolean isRequestXposedModule) throws RemoteException;

    PackageInfo getPackageInfo(String packageName, int flags, int userId, boolean isRequestXposedModule) throws RemoteException;

    int checkPermissionForCaller(boolean packageIsHost, String permName, String pkgName) throws RemoteException;

    int checkPermission(boolean packageIsHost, String permName, String pkgName) throws RemoteException;

    String getNameForUid(int uid) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    PermissionGroupInfo getPermissionGroupInfo(String name) throws RemoteException;

    PermissionInfo getPermissionInfo(String name) throws RemoteException;

    ProviderInfo getProviderInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) throws RemoteException;

    boolean checkIntentFilter(ComponentName componentName, Intent intent, String resolvedType) throws RemoteException;

    int checkSignatures(String pkg1, String pkg2) throws RemoteException;

    List<RxReceiverInfo> queryBroadcastReceivers(String targetPackage, String targetProcess, int userId) throws RemoteException;

    String[] getSharedLibraries(String packageName) throws RemoteException;

    void setComponentEnabledSetting(ComponentName component, int newState, int flags, int userId) throws RemoteException;

    int getComponentEnabledSetting(ComponentName component, int userId) throws RemoteException;

    List<PackageInfo> getInstalledPackages(int flags, int userId) throws RemoteException;

    abstract class Stub extends BinderStub implements IRxPackageManager {
        public Stub() {
            super(DESCRIPTOR, IRxPackageManager.class);
        }

        public static IRxPackageManager asInterface(IBinder binder) {
            return BinderStub.asInterface(binder, DESCRIPTOR, IRxPackageManager.class);
        }
    }
}
