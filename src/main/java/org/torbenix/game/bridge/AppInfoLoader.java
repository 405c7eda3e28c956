/*
 * Turns PackageManager package data into a sorted list of AppInfo entries for display. Most public
 * loaders fetch installed packages with their permissions, optionally narrow them by name, and
 * pass them to buildAppInfos. buildAppInfos applies all filters, copies version and permission
 * data into each AppInfo, and sorts by priority and then label. loadAppInfosByPackageNames instead
 * looks up each name directly, skips only the host package, and keeps input order. RxApi supplies
 * the host-package, Google-app and already-installed checks.
 */
package org.torbenix.game.bridge;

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


public class AppInfoLoader {
    /**
     * Labels are ordered with Chinese-locale collation, so Chinese names sort by collation order
     * rather than by raw char values.
     */
    private static final Collator collator = Collator.getInstance(Locale.CHINA);
	
    private Context context;

    public AppInfoLoader(Context context) {
        this.context = context;
    }

    // 排序值大的在前，相同时按名称排序
    private static int compareAppInfos(AppInfo x, AppInfo y) {

        // Negated compare gives descending priority; a larger value comes first.
        if (x.priority != y.priority) return -Integer.compare(x.priority, y.priority);

        return collator.compare(x.label, y.label);
    }

    /**
     * Always passes ignoreInstalled as false, so packages for which RxApi reports an installed
     * record are dropped.
     */
    private List<AppInfo> loadAppInfos(Context context, List<PackageInfo> packageInfoList, boolean excludeSystem, boolean excludeGoogle) {
        return buildAppInfos(context, packageInfoList, excludeSystem, excludeGoogle, false);

    }

    private static boolean isSystemApp(PackageInfo pInfo) {
        // A package counts as system if its uid lies outside the app uid range (for example uid
        // 1000 is below FIRST_APPLICATION_UID, 10000) or if FLAG_SYSTEM is set.
        return ((pInfo.applicationInfo.uid < Process.FIRST_APPLICATION_UID || pInfo.applicationInfo.uid > Process.LAST_APPLICATION_UID)
                || (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    private List<AppInfo> buildAppInfos(Context context, List<PackageInfo> packageInfoList, boolean excludeSystem, boolean excludeGoogle, boolean ignoreInstalled) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> appInfoList = new ArrayList<AppInfo>(packageInfoList.size());

        for (PackageInfo pInfo : packageInfoList) {
			if (RxApi.get().isHostPackageName(pInfo.packageName))
				continue;

			if (excludeGoogle && RxApi.get().isGoogleAppOrService(pInfo.packageName))
				continue;

			// Google apps survive the system filter, so they are dropped only by excludeGoogle.
			// Every public loader passes true for both, so they are removed by the check above.
			if (excludeSystem && isSystemApp(pInfo) && !RxApi.get().isGoogleAppOrService(pInfo.packageName))
				continue;

            // 只保留包含代码的应用
			if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_HAS_CODE) == 0)
				continue;


			// Falls back to sourceDir when publicSourceDir is null; this path is used only for the
			// null check below.
			String srcFile = pInfo.applicationInfo.publicSourceDir;
			if (srcFile == null) {
				srcFile = pInfo.applicationInfo.sourceDir;
			}

			// 不存在，以及，已安装的应用
			if (srcFile == null || !ignoreInstalled && RxApi.get().getInstalledAppInfo(pInfo.packageName) != null) {
				continue;
			}

			AppInfo appInfo = new AppInfo(pInfo.applicationInfo.loadIcon(pm),
					pInfo.applicationInfo.loadLabel(pm).toString(),
					pInfo.applicationInfo.publicSourceDir, pInfo.applicationInfo.splitPublicSourceDirs,
					pInfo.packageName);
			appInfo.systemFiltered = excludeSystem;
			// For split apps installDir is the folder holding getSourceDir() (for example
			// /data/app/x/base.apk gives /data/app/x); otherwise it is that path itself.
			appInfo.installDir = appInfo.isSplitApp() ? new File(appInfo.getSourceDir()).getParent() : appInfo.getSourceDir();
			appInfo.targetSdkVersion = pInfo.applicationInfo.targetSdkVersion;
			appInfo.requestedPermissions = pInfo.requestedPermissions;
			appInfo.versionName = pInfo.versionName;

			appInfoList.add(appInfo);

        }

        // Sorting runs once, after filtering, so only the kept entries are ordered.
        Collections.sort(appInfoList, (a, b) -> AppInfoLoader.compareAppInfos(a, b));
		return appInfoList;
    }
	


	/**
	 * Applies none of the system, Google, code or installed filters, and does not sort. Unlike
	 * buildAppInfos it sets versionCode and leaves systemFiltered unset.
	 */
	public List<AppInfo> loadAppInfosByPackageNames(List<String> packageNames) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> appInfoList = new ArrayList<>(packageNames.size());

		for (int i = 0; i < packageNames.size(); i++) {
			String packageName = packageNames.get(i);
			if (RxApi.get().isHostPackageName(packageName))
				continue;

			try {
				// Flags 0 means permissions are not requested, so requestedPermissions is normally
				// null here.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				if (packageInfo == null)
					continue;

				AppInfo appInfo = new AppInfo(packageInfo.applicationInfo.loadIcon(pm),
						packageInfo.applicationInfo.loadLabel(pm).toString(),
						packageInfo.applicationInfo.publicSourceDir,
						packageInfo.applicationInfo.splitPublicSourceDirs,
						packageInfo.packageName);

				appInfo.installDir = appInfo.isSplitApp() ? new File(appInfo.getSourceDir()).getParent() : appInfo.getSourceDir();
				appInfo.targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
				appInfo.requestedPermissions = packageInfo.requestedPermissions;
				appInfo.versionName = packageInfo.versionName;
				appInfo.versionCode = packageInfo.versionCode;
				appInfoList.add(appInfo);

			} catch (Throwable e) {

			}
		}

		return appInfoList;
	}

	public List<AppInfo> loadAppInfosFromMap(HashMap<String, Object> packages) {
		return loadMatchingAppInfos(packages, false);
	}

	/**
	 * Only the keys of the map matter; values are ignored. Matching packages then pass the same
	 * system and Google exclusion as loadInstalledAppInfos.
	 */
	public List<AppInfo> loadMatchingAppInfos(HashMap<String, Object> packages, boolean ignoreInstalled) {
		final List<PackageInfo> installedPkgs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		List<PackageInfo> filteredPkgs = new ArrayList<PackageInfo>(installedPkgs.size());

		for (PackageInfo pInfo : installedPkgs) {
			if (packages.containsKey(pInfo.packageName)) {
				filteredPkgs.add(pInfo);
			}
		}

		return buildAppInfos(context, filteredPkgs, true, true, ignoreInstalled);
	}
	
	public List<AppInfo> loadInstalledAppInfos(boolean ignoreInstalled) {
		final List<PackageInfo> installedPkgs = this.context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
		return buildAppInfos(context, installedPkgs, true, true, ignoreInstalled);
    }


    public void release() {
    }

    /**
     * Same result as loadInstalledAppInfos(false).
     */
    public List<AppInfo> loadAllInstalledAppInfos() {
        List<PackageInfo> installedPkgs = this.context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        return loadAppInfos(context, installedPkgs, true, true);
    }

}
