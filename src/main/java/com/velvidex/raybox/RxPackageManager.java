/*
 * Client-side wrapper around a remote package service, reached as an IRxPackageManager proxy built
 * from the binder that RxServiceManager holds under the name "package". Every query or install
 * goes through getCachedPackageManager, which swaps in a fresh proxy when the cached one is not
 * reported alive, and then forwards its arguments unchanged. A RemoteException is printed and
 * turned into a per-method fallback: null, an empty list or array, false, an RxInstallResult with
 * result -1, or a thrown NullPointerException for several int- and boolean-returning calls.
 * Installs start from a path, a stream or an asset; streams and assets are first copied to a
 * temporary file that is removed once the install call returns.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxInstalledAppInfo;
import com.velvidex.raybox.core.vo.RxReceiverInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RxPackageManager {

    /**
     * Public error codes for callers; the failure paths in this class report result -1 rather than
     * any of these.
     */
    public static final int ERROR_INVALID_ARG = -2;
    public static final int ERROR_INSTALL_FAILED = -110;
    public static final int ERROR_PARSE_FAILED = -115;

    public static final String DEFAULT_KEY = "oOOOOo";
    public static final int MODE_DEFAULT = 1;

    /**
     * getInstance returns this holder's value, and create() builds a manager whose mPackageManager
     * starts null until getCachedPackageManager fills it.
     */
    public static final Lazy<RxPackageManager> INSTANCE_HOLDER = new Lazy<RxPackageManager>() {

        @Override
        public RxPackageManager create() {
            return new RxPackageManager();
        }
    };
    /**
     * Cached remote proxy; within this class it is read and replaced only by
     * getCachedPackageManager, although the field is public.
     */
    public IRxPackageManager mPackageManager;

    public static RxPackageManager getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    /**
     * Builds the list in two rounds of remote calls: list the applications for the user (with 0 as
     * the first argument), then fetch PackageInfo per package name using the caller's flags. Null
     * entries and empty names are skipped, and a lookup that throws or returns null drops that
     * package, so the result can be shorter than the application list. A failed listing gives an
     * empty list, never null.
     */
    public List<PackageInfo> getInstalledPackages(int flags, int token) {
        List<ApplicationInfo> applications = getInstalledApplications(0, token);
        List<PackageInfo> list = new ArrayList<>();
        if (applications != null) {
            for (ApplicationInfo appInfo : applications) {
                if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName)) {
                    try {
                        PackageInfo packageInfo = getPackageInfo(appInfo.packageName, flags, token);
                        if (packageInfo != null) {
                            list.add(packageInfo);
                        }
                    } catch (Throwable throwable) {
                        // packages that fail to load are skipped
                    }
                }
            }
        }
        return list;
    }

    /**
     * A null result can come from a failed remote call; the exception is printed and not rethrown.
     */
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags,
                                       int userId) {
        try {
            return getCachedPackageManager().resolveActivity(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Context getContext() {
        return RayboxCore.getInstance().getContext();
    }

    public PermissionGroupInfo getPermissionGroupInfo(String permissionName, int flags) {
        try {
            return getCachedPackageManager().getPermissionGroupInfo(permissionName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike queryBroadcastReceivers, which falls back to an empty list, this returns null on a
     * remote failure, so callers must null-check.
     */
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags,
                                                   int userId) {
        try {
            return getCachedPackageManager().queryIntentActivities(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        return getApplicationInfoInternal(packageName, flags, userId, false);
    }

    /**
     * Falls back to an empty array rather than null when the remote call fails.
     */
    public String[] getPackagesForName(String uid) {
        try {
            return getCachedPackageManager().getSharedLibraries(uid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Sends the host's isExtPackage flag with the permission name and then the package name; a
     * failed call surfaces as a NullPointerException instead of a denial value.
     */
    public int checkPermission(String permissionName, String pkgName) {
        try {
            int result = getCachedPackageManager().checkPermission(RayboxCore.getInstance().isExtPackage(), permissionName, pkgName);
            return result;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();
    }

    /**
     * isSystem is forwarded to the service; getApplicationInfo always passes false.
     */
    public ApplicationInfo getApplicationInfoInternal(String packageName, int flags, int userId,
                                                      boolean isSystem) {
        try {
            return getCachedPackageManager().getApplicationInfo(packageName, flags, userId, isSystem);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String[] getPackagesForUid(int gid) {
        try {
            return getCachedPackageManager().getPackagesForUid(gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shared install entry for installPackageFromPath and installPackageFromStream; a remote
     * failure yields a result object with code -1 rather than null.
     */
    public RxInstallResult installPackage(String apkPath, RxInstallParams params) {
        try {
            return getCachedPackageManager().installPackage(apkPath, params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return new RxInstallResult().result(-1);
    }

    public ProviderInfo getProviderInfo(ComponentName name, int flags, int userId) {
        try {
            return getCachedPackageManager().getProviderInfo(name, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks presence by package name in one user with flags 0 and the non-system lookup; a remote
     * failure counts as not installed.
     */
    public boolean hasPackageInUser(RxInstalledAppInfo info, int userId) {
        try {
            return getCachedPackageManager().getPackageInfo(info.packageName, 0, userId, false) != null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns an empty list instead of null when the remote call fails.
     */
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        try {
            return getCachedPackageManager().queryContentProviders(processName, uid, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    /**
     * No neutral setting is returned on failure; a remote error is thrown as NullPointerException.
     */
    public int getComponentEnabledSetting(ComponentName name, int userId) {
        try {
            return getCachedPackageManager().getComponentEnabledSetting(name, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();
    }

    /**
     * Copies the stream to a temporary file and installs from its path with appMode 0. appName
     * goes to FileUtils.createTempFile; installPackageFromAsset passes an extension such as
     * ".apks" here. Any throwable, including a write failure, yields result -1. The stream is not
     * closed here, and the file is deleted in finally as soon as installPackage returns, so its
     * path is valid only during that call.
     */
    public RxInstallResult installPackageFromStream(InputStream in, String appName) {
        File tempFile = FileUtils.createTempFile(RayboxCore.getInstance().getContext(), appName);
        try {
            FileUtils.writeStreamToFile(in, tempFile);
            RxInstallParams params = new RxInstallParams();
            params.appMode = 0;
            return installPackage(tempFile.getAbsolutePath(), params);
        } catch (Throwable e) {
            DebugLog.logException("install package from stream fail", e);
            return new RxInstallResult().result(-1);
        } finally {
            if (tempFile.exists()) {
                FileUtils.deleteRecursively(tempFile);
            }
        }
    }

    /**
     * Wraps the raw "package" binder from RxServiceManager in a proxy; getCachedPackageManager
     * calls this whenever its cached proxy is not alive.
     */
    public final IRxPackageManager fetchPackageManager() {
        return IRxPackageManager.Stub.asInterface(RxServiceManager.getInstance().getService("package"));
    }

    /**
     * Installs with freshly constructed RxInstallParams, whatever defaults that class sets.
     */
    public RxInstallResult installPackageFromPath(String apkPath) {
        return installPackage(apkPath, new RxInstallParams());
    }

    /**
     * Forwards to the service's queryIntentReceivers; an empty list stands in for a failed call.
     */
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags,
                                                     int userId) {
        try {
            return getCachedPackageManager().queryIntentReceivers(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public PermissionInfo getPermissionInfo(String permissionName, int flags) {
        try {
            return getCachedPackageManager().getPermissionInfo(permissionName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return getPackageInfoInternal(packageName, flags, userId, false);
    }

    /**
     * Matches receivers by action string and package instead of by Intent, returning the service's
     * RxReceiverInfo records, or an empty list on failure.
     */
    public List<RxReceiverInfo> queryRxReceivers(String action, String pkgName, int userId) {
        try {
            return getCachedPackageManager().queryBroadcastReceivers(action, pkgName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        try {
            return getCachedPackageManager().resolveService(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The first argument is forwarded as is, and getInstalledPackages passes 0 for it. Returns
     * null on failure, which getInstalledPackages turns into an empty list.
     */
    public List<ApplicationInfo> getInstalledApplications(int uid, int userId) {
        try {
            return getCachedPackageManager().getInstalledApplications(uid, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ActivityInfo getActivityInfo(ComponentName name, int uid, int userId) {
        try {
            return getCachedPackageManager().getActivityInfo(name, uid, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When BinderProxyFactory does not report the cached proxy alive, a new one is fetched and
     * stored under the class lock. The liveness check runs outside that lock, so two threads that
     * both see a dead proxy can each fetch one, and the last store wins. The value returned is
     * read from the field after the update and may be the proxy stored by another thread.
     */
    public final IRxPackageManager getCachedPackageManager() {
        if (!BinderProxyFactory.isBinderAlive(mPackageManager)) {
            synchronized (RxPackageManager.class) {
                IRxPackageManager packageManager = fetchPackageManager();
                mPackageManager = packageManager;
            }
        }
        return mPackageManager;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags,
                                                 int userId) {
        try {
            return getCachedPackageManager().queryIntentServices(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isSystem is forwarded to the service; getPackageInfo and getInstalledPackages reach this
     * with false.
     */
    public PackageInfo getPackageInfoInternal(String packageName, int flags, int userId,
                                              boolean isSystem) {
        try {
            return getCachedPackageManager().getPackageInfo(packageName, flags, userId, isSystem);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receiver components are described with ActivityInfo, as the platform does; null on failure.
     */
    public ActivityInfo getReceiverInfo(ComponentName name, int flags, int userId) {
        try {
            return getCachedPackageManager().getReceiverInfo(name, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks the service whether the component's filters accept the intent and resolved type; a
     * failed call throws NullPointerException instead of returning false.
     */
    public boolean isComponentIntentValid(ComponentName name, Intent intent, String resolvedType) {
        try {
            return getCachedPackageManager().checkIntentFilter(name, intent, resolvedType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();
    }

    /**
     * A null or empty authority returns null without contacting the service.
     */
    public ProviderInfo getProviderInfoByAuthority(String authority, int flags, int userId) {
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        try {
            return getCachedPackageManager().resolveContentProvider(authority, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Installs a known package into the lowest user id it does not yet occupy, creating that user
     * first when no user with that id exists; returns false for a null app, a failed user creation
     * or a failed remote call.
     */
    public boolean installForNextAvailableUser(RxInstalledAppInfo targetApp) {
        if (targetApp == null) {
            return false;
        }
        int[] userIdCandidates = RxAppManager.getInstance().getUserIds(targetApp.packageName);
        // Default when no gap is found is one past the end: ids {0, 1, 2} give 3, and an empty
        // array gives 0.
        int nextAvailableUserId = userIdCandidates.length;
        // take the first user id that is not yet used by this package
        for (int i = 0; i < userIdCandidates.length; i++) {
            // With ids in ascending order from 0, the first index whose value differs marks a gap:
            // for {0, 1, 3} index 2 holds 3, so user 2 is chosen.
            if (userIdCandidates[i] != i) {
                nextAvailableUserId = i;
                break;
            }
        }
        if (RxUserManager.getInstance().getUserInfo(nextAvailableUserId) == null) {
            // Names are numbered from 1, so user id 2 becomes "RayBoxUser3".
            String userName = "RayBoxUser" + (nextAvailableUserId + 1);
            // A null result from createUser stops here and no install is attempted.
            if (RxUserManager.FACTORY.getValue().createUser(userName, 2) == null) {
                return false;
            }
        }

        try {
            // Only the user id and package name are sent; no APK path is involved.
            return getCachedPackageManager().installPackageAsUser(nextAvailableUserId, targetApp.packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With a sourceApk, the path to install comes from FileUtils.decryptApkIfNeeded(packageDir,
     * sourceApk); without one, packageDir itself is the path. Only RemoteException is caught,
     * which clears the APK cache and yields result -1, so other exceptions propagate to the
     * caller.
     */
    public RxInstallResult installPackageInDir(String packageDir, String sourceApk,
                                               RxInstallParams params) {
        try {
            String apkPath = sourceApk != null ? FileUtils.decryptApkIfNeeded(packageDir, sourceApk) : packageDir;
            return getCachedPackageManager().installPackage(apkPath, params);
        } catch (RemoteException e) {
            e.printStackTrace();
            FileUtils.clearApkCache();
            return new RxInstallResult().result(-1);
        }
    }

    public String getNameForUid(int uid) {
        try {
            return getCachedPackageManager().getNameForUid(uid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A remote failure is printed and swallowed, so the caller gets no signal that the state was
     * not changed.
     */
    public void setComponentEnabledSetting(ComponentName name, int newState, int staticMode,
                                           int userId) {
        try {
            getCachedPackageManager().setComponentEnabledSetting(name, newState, staticMode, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the binder returned by the package service's getServiceBinder as an installer proxy;
     * null if that call fails.
     */
    public RxPackageInstaller getPackageInstaller() {
        try {
            return RxPackageInstaller.Stub.asInterface(getCachedPackageManager().getServiceBinder());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Argument order is package then permission, the reverse of checkPermission; a remote failure
     * is thrown as NullPointerException.
     */
    public int checkPackagePermission(String pkg, String permission) {
        try {
            return getCachedPackageManager().checkPermissionForCaller(RayboxCore.getInstance().isExtPackage(),
                    pkg, permission);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        throw new NullPointerException();

    }

    public ServiceInfo getServiceInfo(ComponentName componentName, int flags, int userId) {
        try {
            return getCachedPackageManager().getServiceInfo(componentName, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no fallback uid; a failed call is thrown as NullPointerException.
     */
    public int getPackageUidForUser(String packageName, int userId) {
        try {
            return getCachedPackageManager().getPackageUid(packageName, userId);
        } catch (RemoteException e) {
            e.printStackTrace();

        }
        throw new NullPointerException();
    }

    /**
     * Forwards to queryIntentContentProviders and returns null, not an empty list, on failure.
     */
    public List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType, int flags,
                                                  int userId) {

        try {
            return getCachedPackageManager().queryIntentContentProviders(intent, resolvedType, flags, userId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the temp-file extension from the asset name: "game.xapk" gives ".xapk", "game.apks"
     * gives ".apks", and any other name falls back to ".apk". A null apkName throws at the suffix
     * check and is caught, giving result -1.
     */
    public RxInstallResult installPackageFromAsset(String apkName) {
        InputStream in = null;
        try {
            String appName = ".apk";
            if (apkName.endsWith(".apks")) {
                appName = ".apks";
            } else if (apkName.endsWith(".xapk")) {
                appName = ".xapk";
            }
            in = RayboxCore.getInstance().getContext().getAssets().open(apkName);
            return installPackageFromStream(in, appName);
        } catch (Throwable e) {
            DebugLog.logException("install package from asset fail", e);
            return new RxInstallResult().result(-1);
        } finally {
            // Closes the asset stream after installPackageFromStream has copied it, on success and
            // on failure; in is still null if the suffix check or the open threw.
            FileUtils.closeQuietly(in);
        }
    }
}
