/*
 * Gives package-manager queries against the host user through a lazily created singleton.
 * PackageManagerImpl fetches the system package manager object once, through ActivityThreadRef,
 * and each method calls the matching IPackageManagerRef method on it, mostly with the host user id
 * appended. Any exception from such a call is rethrown unchecked, while getPackageInfo and
 * getApplicationInfo turn a null answer into NameNotFoundException.
 */
package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import com.velvidex.raybox.client.reflection.android.app.ActivityThreadRef;
import com.velvidex.raybox.client.reflection.android.content.pm.IPackageManagerRef;
import com.velvidex.raybox.client.reflection.android.content.pm.ParceledListSliceRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;

import java.util.List;

public abstract class PackageManagerCompat {

    public static PackageManagerCompat sInstance;

    public static PackageManagerCompat getInstance() {
        // The instance is built on the first call; later calls return the same instance unless
        // sInstance is replaced.
        if (sInstance == null) {
            sInstance = new PackageManagerImpl();
        }
        return sInstance;
    }

    public abstract ProviderInfo resolveProvider(String authority, int flags);

    public abstract ResolveInfo resolveIntent(Intent intent, int flags);

    public abstract PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

    public abstract List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    public abstract String[] getPackagesForUid(int uid);

    public abstract int checkPermission(String perm, String packageName);

    public abstract ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

    public static class PackageManagerImpl extends PackageManagerCompat {

        /**
         * This is the system package manager object, held untyped because it is reached only
         * through reflection wrappers.
         */
        public Object packageManager;

        public PackageManagerImpl() {
            // It is fetched once here and used as the target of every later call.
            packageManager = ActivityThreadRef.getPackageManager.call();
        }

        @Override
        public ProviderInfo resolveProvider(String authority, int flags) {
            try {
                // Each query is made for the host user id from RxUserHandle rather than for a
                // caller-supplied user.
                return IPackageManagerRef.resolveContentProvider.call(packageManager, authority, flags, RxUserHandle.getHostUserId());
            }
            catch (Exception e) {
                // Failures, including remote and reflection errors, are wrapped in
                // RuntimeException, so callers of this method see no checked exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public ResolveInfo resolveIntent(Intent intent, int flags) {
            try {
                // The resolved MIME type is passed as null.
                return IPackageManagerRef.resolveIntent.call(packageManager, intent, null, flags, RxUserHandle.getHostUserId());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
            PackageInfo packageInfo;
            try {
                packageInfo = IPackageManagerRef.getPackageInfo.call(packageManager, packageName, flags, RxUserHandle.getHostUserId());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            // A null reply is reported as NameNotFoundException carrying the package name, the one
            // checked exception this method declares.
            if (packageInfo == null) {
                throw new PackageManager.NameNotFoundException(packageName);
            }
            return packageInfo;
        }

        @Override
        public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
            try {
                Object slice = IPackageManagerRef.queryIntentActivities.call(packageManager, intent, null, flags, RxUserHandle.getHostUserId());
                // The raw result is a ParceledListSlice; getList unwraps it into a plain list of
                // ResolveInfo.
                return (List<ResolveInfo>) ParceledListSliceRef.getList.call(slice);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String[] getPackagesForUid(int uid) {
            try {
                // Unlike the other calls, this one passes no user id; the uid already identifies
                // the user.
                return IPackageManagerRef.getPackagesForUid.call(packageManager, uid);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int checkPermission(String perm, String pkg) {
            try {
                return IPackageManagerRef.checkPermission.call(packageManager, perm, pkg, RxUserHandle.getHostUserId());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = IPackageManagerRef.getApplicationInfo.call(packageManager, packageName, flags, RxUserHandle.getHostUserId());
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (applicationInfo == null) {
                throw new PackageManager.NameNotFoundException(packageName);
            }
            return applicationInfo;
        }
    }
}
