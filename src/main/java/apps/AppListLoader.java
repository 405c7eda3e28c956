/*
 * Turns PackageManager package records into AppInfo entries for a list. loadAppInfos looks up
 * named packages one by one. loadSelectedApps, loadInstalledApps and loadAllUserApps fetch every
 * installed package with its permissions and pass them through buildAppInfos. That method drops,
 * as flagged, the host, Google and system packages, packages without code, and, unless isSystem is
 * set, packages RxApi already reports installed. Both paths skip the host package and derive
 * installDir the same way; buildAppInfos also sorts by priority and then label.
 */
package apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.velvidex.raybox.utils.RxApi;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.model.AppInfo;

public class AppListLoader {
    /**
     * A Chinese-locale collator shared by every call; buildAppInfos uses it to order labels.
     */
    public static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);
    public Context context;

    public AppListLoader(Context context) {
        this.context = context;
    }

    // Outside the regular application uid range, or flagged as a system app
    public static boolean isSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.uid < Process.FIRST_APPLICATION_UID
                || pkgInfo.applicationInfo.uid > 19999
                || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Returns entries in the order of packageNames. It skips the host package and any name whose
     * lookup or icon and label load throws; no system, Google or code filter applies here.
     */
    public List<AppInfo> loadAppInfos(List<String> packageNames) {
        final PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>(packageNames.size());

        for (int i = 0; i < packageNames.size(); i++) {
            String pkg = packageNames.get(i);

            if (RxApi.get().isHostPackageName(pkg)) {
                continue;
            }

            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
                if (pkgInfo != null) {
                    AppInfo info = new AppInfo(pkgInfo.applicationInfo.loadIcon(pm),
                            pkgInfo.applicationInfo.loadLabel(pm).toString(),
                            pkgInfo.applicationInfo.publicSourceDir,
                            pkgInfo.applicationInfo.splitPublicSourceDirs,
                            pkgInfo.packageName);
                    // For a split app the base APK's folder is used, e.g. /data/app/pkg-1/base.apk
                    // gives /data/app/pkg-1; otherwise installDir is the base APK path itself.
                    info.installDir = (info.isSplitApp()) ?
                            new File(info.getSourceDir()).getParent() : info.getSourceDir();

                    info.targetSdkVersion = pkgInfo.applicationInfo.targetSdkVersion;
                    info.requestedPermissions = pkgInfo.requestedPermissions;
                    info.versionName = pkgInfo.versionName;
                    info.versionCode = pkgInfo.versionCode;

                    apps.add(info);
                }
            } catch (Throwable ignored) {
            }
        }
        return apps;
    }

    public final List<AppInfo> buildAppInfosFromPackages(
            Context context,
            List<PackageInfo> packageInfos,
            boolean excludeSystemApp,
            boolean excludeGoogleApp) {

        return buildAppInfos(context, packageInfos, excludeSystemApp, excludeGoogleApp, false);
    }

    public List<AppInfo> getSelectedApps(HashMap<String, Object> selectedPackages) {
        return loadSelectedApps(selectedPackages, false);
    }

    /**
     * Keeps only installed packages whose name is a key in selectedPackages, ignoring the values.
     * It then always excludes system and Google packages, and passes filter on as isSystem.
     */
    public List<AppInfo> loadSelectedApps(HashMap<String, Object> selectedPackages, boolean filter) {

        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS);

        List<PackageInfo> selectedAppPackages = new ArrayList<>(packageInfos.size());

        for (PackageInfo pi : packageInfos) {
            if (selectedPackages.containsKey(pi.packageName)) {
                selectedAppPackages.add(pi);
            }
        }

        return buildAppInfos(context, selectedAppPackages, true, true, filter);
    }

    public List<AppInfo> loadInstalledApps(boolean isSystem) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS);

        return buildAppInfos(context, packageInfos, true, true, isSystem);
    }

    public final List<AppInfo> buildAppInfos(
            Context context,
            List<PackageInfo> packageInfos,
            boolean excludeSystemApp,
            boolean excludeGoogleApp, boolean isSystem) {

        final PackageManager pm = context.getPackageManager();
        List<AppInfo> result = new ArrayList<>(packageInfos.size());

        for (PackageInfo packageInfo : packageInfos) {
            if (RxApi.get().isHostPackageName(packageInfo.packageName)) {
                continue;
            }

            if (excludeGoogleApp && RxApi.get().isGoogleAppOrService(packageInfo.packageName)) {
                continue;
            }

            // System packages that RxApi counts as Google apps or services get past this check, so
            // only excludeGoogleApp removes them.
            if (excludeSystemApp && isSystemApp(packageInfo) &&
                    !RxApi.get().isGoogleAppOrService(packageInfo.packageName)) {
                continue;
            }

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_HAS_CODE) == 0) {
                continue;
            }

            String sourceDir = (packageInfo.applicationInfo.publicSourceDir != null) ?
                    packageInfo.applicationInfo.publicSourceDir :
                    packageInfo.applicationInfo.sourceDir;

            // A package is dropped only when both publicSourceDir and sourceDir are null.
            if (sourceDir == null) {
                continue;
            }

            // With isSystem false, only packages for which RxApi returns no installed record are
            // kept.
            if (!isSystem && RxApi.get().getInstalledAppInfo(packageInfo.packageName) != null)
                continue;

            AppInfo info = new AppInfo(packageInfo.applicationInfo.loadIcon(pm),
                    packageInfo.applicationInfo.loadLabel(pm).toString(),
                    packageInfo.applicationInfo.publicSourceDir,
                    packageInfo.applicationInfo.splitPublicSourceDirs,
                    packageInfo.packageName);
            // Records whether the system filter was on when this entry was built.
            info.systemFiltered = excludeSystemApp;

            info.installDir = (info.isSplitApp()) ?
                    new File(info.getSourceDir()).getParent() : info.getSourceDir();

            info.targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            info.requestedPermissions = packageInfo.requestedPermissions;
            info.versionName = packageInfo.versionName;

            result.add(info);
        }

        // Higher priority sorts first because the comparison is negated. Ties, including the
        // default 0 that entries built here carry, fall back to the collator's label order.
        Collections.sort(result, (lhs, rhs) -> {
            int res = Integer.compare(lhs.priority, rhs.priority);
            if (res != 0) {
                return -res;
            }
            return COLLATOR.compare(lhs.label, rhs.label);
        });

        return result;
    }

    public void release() {

    }

    public List<AppInfo> loadAllUserApps() {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS);

        return buildAppInfosFromPackages(context, packageInfos, true, true);
    }
}
