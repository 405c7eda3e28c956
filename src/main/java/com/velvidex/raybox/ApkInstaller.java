/*
 * Installs an APK, split-APK bundle or directory of APKs into per-package sandbox storage and
 * registers it with the package settings store. install resolves the input to a file or directory,
 * parses it, decides whether an existing install may be replaced, and backs up the old APKs and
 * lib directory. It then extracts native libraries for the chosen ABI, moves the base and split
 * APKs into the app directory, fills in shared-library and path fields on the application info,
 * persists the package and notifies listeners. The backup helpers share one naming rule:
 * backupNativeFiles adds "_tmp", restoreFromBackup undoes that on a failure path, and
 * cleanTempFiles removes the "_tmp" copies on success.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.content.pm.VersionedPackage;
import android.text.TextUtils;
import android.util.Log;

import com.velvidex.raybox.client.reflection.android.content.pm.ApplicationInfoRef;
import com.velvidex.raybox.client.reflection.android.content.pm.SharedLibraryInfoRef;
import com.velvidex.raybox.client.reflection.android.internal.content.NativeLibraryHelperRef;
import com.velvidex.raybox.core.server.framework.RxUserHandle;
import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxInstallParams;
import com.velvidex.raybox.core.vo.RxInstallResult;
import com.velvidex.raybox.core.vo.RxPackage;
import com.velvidex.raybox.utils.hook.jni.RxNativeEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zipstream.ZipStreamEntry;
import zipstream.ZipStreamFactory;
import zipstream.ZipStreamReader;

/**
 * Holds no mutable state: every field is a constant, so one instance can serve repeated install
 * calls, and all per-install data lives in locals of install.
 */
public class ApkInstaller {

    /**
     * Tag used for the DebugLog and Log calls in this class.
     */
    public static final String LOG_TAG = "O0Oo00O000OO";
    public final String TEST_BASE_LIBRARY = "android.test.base";
    public final String TEST_RUNNER_LIBRARY = "android.test.runner";
    public final String APACHE_LEGACY_LIBRARY = "org.apache.http.legacy";
    public final String APACHE_LEGACY_JAR_PATH = "/system/framework/org.apache.http.legacy.jar";
    public final String APACHE_LEGACY_BOOT_JAR_PATH =
            "/system/framework/org.apache.http.legacy.boot.jar";
    public final String LOCATION_PROVIDER_LIBRARY =
            "com.android.location.provider";
    public final String LOCATION_PROVIDER_JAR_PATH =
            "/system/framework/com.android.location.provider.jar";

    /**
     * Builds a native-library handle for the installed base APK and passes it to
     * LogHub.checkNativeLibraries. Results 0 and 2 count as compatible; any other result returns
     * false.
     */
    public static boolean hasCompatibleNativeLibs(String packageName) {
        Object[] args = {StoragePaths.getAppBaseApk(packageName)};
        int result = LogHub.checkNativeLibraries(NativeLibraryHelperRef.HandleRef.create.call(args));
        return result == 0 || result == 2;
    }

    /**
     * True only for a non-null package whose splitNames array exists and has at least one entry.
     * Both install passes over the splits depend on this check before they index splitNames and
     * splitCodePaths.
     */
    public static boolean hasSplits(RxPackage rxPackage) {
        if (rxPackage == null) {
            return false;
        } else {
            return rxPackage.splitNames != null && rxPackage.splitNames.length >= 1 ? true : false;
        }
    }

    /**
     * Runs after a successful update to delete the "*.apk_tmp" files and the "lib_tmp" directory
     * that backupNativeFiles left behind. It does nothing for a fresh install or a missing
     * directory. Any throwable, including one from a null directory listing, is swallowed so
     * cleanup cannot fail an install that already succeeded.
     */
    public final void cleanTempFiles(boolean needBackup, File appCodeDirFile) {
        if (needBackup && appCodeDirFile.exists()) {
            try {
                File[] cacheDirFiles = appCodeDirFile.listFiles();
                int fileCount = cacheDirFiles.length;

                for (int i = 0; i < fileCount; ++i) {
                    File file = cacheDirFiles[i];
                    if (file.isFile()) {
                        if (file.getPath().endsWith(".apk_tmp")) {
                            FileUtils.deleteFile(file);
                        }
                    } else if (file.getName().equals("lib_tmp")) {
                        FileUtils.deleteFile(file);
                    }
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Returns a result code rather than throwing. The early codes are -2 for a null path, -3 for
     * an unresolvable file, -4 for a parse failure or missing package name, and -8 when
     * replacement is refused. Later codes are -5 for a directory failure, -7 or -11 for the
     * preferred-ABI checks, -6 for an APK move failure, -12 for a cache refresh failure and -1 for
     * an extension sync failure, with 0 for success. From the backup onward, a failing step
     * restores the backup before returning.
     */
    public RxInstallResult install(String path, RxInstallParams installParams) {
        if (path == null) {
            return new RxInstallResult().result(-2);
        } else {
            File installPackage = this.resolveInstallFile(path);
            if (installPackage == null) {
                return new RxInstallResult().result(-3);
            } else {
                RxPackage rxPackage;
                try {
                    rxPackage = AppStateRecorder.parsePackage(installPackage, 0);
                } catch (Throwable e) {
                    return new RxInstallResult().result(-4);
                }

                if (rxPackage.packageName == null) {
                    return new RxInstallResult().result(-4);
                } else {
                    // A non-null result means this is an update, and the old package's mExtras
                    // setting is reused or restored later.
                    RxPackage oldRxPackage = PackageSettingsStore.getPackage(rxPackage.packageName);
                    boolean isUpdate = false;
                    if (oldRxPackage != null) {
                        // When this flag bit is set and the package already exists, the call
                        // reports success with 0 and leaves the existing install untouched.
                        if ((installParams.installFlag() & 268435456) != 0) {
                            return new RxInstallResult().result(0);
                        }

                        if (!shouldReplacePackage(oldRxPackage, rxPackage, installParams.installFlag())) {
                            return new RxInstallResult().result(-8);
                        }

                        // Running processes of the package are stopped before its files are
                        // replaced, except when the package is the host app itself.
                        if (!rxPackage.packageName.equals(installParams.hostAppPackageName)) {
                            ActivityManager2.getInstance().killAppByPkg(rxPackage.packageName, -1);
                        }

                        isUpdate = true;
                    }

                    File appDirFile = StoragePaths.getAppDir(rxPackage.packageName);
                    if (!FileUtils.ensureDirectory(appDirFile)) {
                        return new RxInstallResult().result(-5);
                    }
                    // Only updates go through this block. The backup must happen before native
                    // libraries or APKs are written, because restoreFromBackup relies on the
                    // "_tmp" names it creates.
                    if (isUpdate && appDirFile.exists()) {
                        File[] outer = appDirFile.listFiles();
                        for (File child : outer) {
                            if ("oat".equalsIgnoreCase(child.getName())) {
                                File vdex = new File(child, "arm64/base.vdex");
                                if (vdex.exists()) {
                                    String filePath = vdex.getPath();
                                    try {
                                        // Makes an existing oat/arm64/base.vdex owner-read-only
                                        // (octal 0400). A chmod failure is ignored and does not
                                        // stop the update.
                                        android.system.Os.chmod(filePath, 0400);
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                "hans".equalsIgnoreCase(child.getName());
                            }
                        }
                        backupNativeFiles(isUpdate, appDirFile);
                    }

                    // One handle on the new APK serves ABI resolution, native-library copying and
                    // the later library check for Xposed modules. extractNativeLibs is forced on
                    // so the binaries are copied out.
                    Object abi = NativeLibraryHelperRef.HandleRef.create.call(installPackage);
                    NativeLibraryHelperRef.HandleRef.extractNativeLibs.set(abi, true);
                    String apkAbi = LogHub.resolveAbi(rxPackage, abi);
                    // When the APK declares no ABI, the host's primary ABI is used. Packages known
                    // to GoogleAccountUtils always get the primary ABI, whatever the APK reports.
                    String targetAbi = TextUtils.isEmpty(apkAbi) ? RayboxCore.getInstance().getPrimaryAbi() : apkAbi;
                    if (GoogleAccountUtils.isInKnownPackages(rxPackage.packageName)) {
                        targetAbi = RayboxCore.getInstance().getPrimaryAbi();
                    }

                    DebugLog.error(LOG_TAG, "primaryCpuAbi: " + targetAbi + ", packageName: " + rxPackage.packageName);
                    String newABi = AbiUtils.getPreferredAbi(targetAbi);
                    // A preferred ABI that differs from the host's primary ABI needs two things.
                    // The extension package must be installed, or the call returns -7. The host
                    // must hold WRITE_EXTERNAL_STORAGE, or a permission check is requested and the
                    // call returns -11. Both paths restore the backup first.
                    if (!newABi.equals(RayboxCore.getInstance().getPrimaryAbi())) {
                        if (!RxExtManager2.FACTORY.getValue().isPackageInstalled()) {
                            restoreFromBackup(isUpdate, appDirFile);
                            return new RxInstallResult().result(-7);
                        }

                        if (!RayboxCore.getInstance().checkPackagePermission("android.permission.WRITE_EXTERNAL_STORAGE", true)) {
                            RxExtManager2.requestPermissionCheck();
                            restoreFromBackup(isUpdate, appDirFile);
                            return new RxInstallResult().result(-11);
                        }
                    }

                    File nativeLibDir = StoragePaths.getNativeLibDir(rxPackage.packageName);
                    if (!FileUtils.ensureDirectory(nativeLibDir)) {
                        restoreFromBackup(isUpdate, appDirFile);
                        return new RxInstallResult().result(-5);
                    }

                    // Copies the native binaries for targetAbi into the package's native library
                    // directory. The return value of the reflective call is not checked.
                    NativeLibraryHelperRef.copyNativeBinaries.call(abi, nativeLibDir, targetAbi);
                    // For Xposed modules, the text of every archive entry whose base name is
                    // "module_config" is stored in StringMapCache under the package name, and
                    // BootstrapManager is refreshed once per such entry. A read failure is only
                    // printed and the install continues.
                    if (rxPackage.xposedModule != null) {
                        try {
                            ZipReader zipArchive = new ZipReader(installPackage, installPackage.getName());

                            for (ZipReader.ZipEntryInfo zipEntryInfo : zipArchive.getEntries()) {
                                if ("module_config".equals(zipEntryInfo.getBaseName())) {
                                    InputStream inputStream = zipArchive.zipFile.getInputStream(zipEntryInfo.entry);
                                    StringMapCache.put(rxPackage.packageName, new String(FileUtils.readAllBytes(inputStream)));
                                    BootstrapManager.getInstance().refresh();
                                }
                            }

                            zipArchive.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        File destApkFile = new File(rxPackage.baseCodePath);
                        // Renaming is tried first and a copy is the fallback, because
                        // File.renameTo fails, for example, across filesystems. In both cases the
                        // result is app-dir/base.apk.
                        if (!destApkFile.renameTo(new File(appDirFile, "base.apk"))) {
                            FileUtils.copyFile(new File(rxPackage.baseCodePath), new File(appDirFile, "base.apk"));
                        }

                        // With a target SDK of 30 or higher, base.apk is marked read-only after
                        // the move.
                        if (RayboxCore.getInstance().getTargetSdk() >= 30) {
                            File baseApkFile = new File(appDirFile, "base.apk");
                            if (baseApkFile.exists()) {
                                baseApkFile.setReadOnly();
                            }
                        }
                    } catch (Throwable t) {
                        // On an update the previous APKs and libs are put back. On a fresh install
                        // the whole app directory is deleted, because there is nothing to restore.
                        if (isUpdate) {
                            restoreFromBackup(isUpdate, appDirFile);
                        } else {
                            FileUtils.deleteRecursively(appDirFile);
                        }

                        return new RxInstallResult().result(-6);
                    }

                    // The old settings entry is removed here. The split and cache-refresh failure
                    // paths re-insert it with its original setting, taken from
                    // oldRxPackage.mExtras.
                    if (oldRxPackage != null) {
                        PackageSettingsStore.removePackage(rxPackage.packageName);
                    }

                    RxPackageSetting ps;
                    // Each split is moved to app-dir/split_<name>.apk; for example, the split
                    // "config.en" becomes "split_config.en.apk". splitCodePaths is rewritten in
                    // place to the new location. When targetAbi's bitness differs from the host's
                    // primary ABI, the path is pointed instead at outerAppDir/<package>/<same file
                    // name>.
                    if (hasSplits(rxPackage)) {
                        for(int i = 0; i < rxPackage.splitNames.length; ++i) {
                            try {
                                String splitApkName = "split_" + rxPackage.splitNames[i] + ".apk";
                                if (!(new File(rxPackage.splitCodePaths[i])).renameTo(new File(appDirFile, splitApkName))) {
                                    FileUtils.copyFile(new File(rxPackage.splitCodePaths[i]), new File(appDirFile, splitApkName));
                                }

                                if (FeatureFlags.isReadOnlyApkRequired()) {
                                    File splitApkFile = new File(appDirFile, splitApkName);
                                    if (splitApkFile.exists()) {
                                        splitApkFile.setReadOnly();
                                    }
                                }
                                rxPackage.splitCodePaths[i] = new File(appDirFile, splitApkName).getAbsolutePath();
                                if (!AbiUtils.isSameBitness(RayboxCore.getInstance().getPrimaryAbi(), targetAbi)) {
                                    String[] splitCodePaths = rxPackage.splitCodePaths;
                                    String packageName = rxPackage.packageName;
                                    File outerAppDir = StoragePaths.outerAppDir;
                                    File outerPackageDir = new File(outerAppDir, packageName);
                                    splitCodePaths[i] = new File(outerPackageDir, splitApkName).getAbsolutePath();
                                }
                            } catch (Exception e) {
                                // restoreFromBackup acts only when isUpdate is true, so on a fresh
                                // install this path leaves the moved files in place before
                                // returning -6.
                                restoreFromBackup(isUpdate, appDirFile);
                                if (oldRxPackage != null) {
                                    PackageSettingsStore.putPackage(oldRxPackage, (RxPackageSetting) oldRxPackage.mExtras);
                                }
                                return new RxInstallResult().result(-6);
                            }
                        }
                    }

                    try {
                        PackageFileUtils.refreshPackageCache(rxPackage.packageName);
                    } catch (Exception e) {
                        restoreFromBackup(isUpdate, appDirFile);
                        if (oldRxPackage != null) {
                            PackageSettingsStore.putPackage(oldRxPackage, (RxPackageSetting) oldRxPackage.mExtras);
                        }
                        return new RxInstallResult().result(-12);
                    }

                    int uid;
                    // Missing library lists become empty lists so that the contains and add calls
                    // below need no null checks.
                    if (rxPackage.usesLibraries == null) {
                        rxPackage.usesLibraries = new ArrayList();
                    }

                    if (rxPackage.usesOptionalLibraries == null) {
                        rxPackage.usesOptionalLibraries = new ArrayList();
                    }

                    HashSet<String> libraryFiles = new HashSet<>();
                    // Apps targeting an SDK below 23 get org.apache.http.legacy as a required
                    // library unless either list already names it.
                    if (rxPackage.applicationInfo.targetSdkVersion < 23 && !rxPackage.usesLibraries.contains("org.apache.http.legacy") && !rxPackage.usesOptionalLibraries.contains("org.apache.http.legacy")) {
                        rxPackage.usesLibraries.add("org.apache.http.legacy");
                    }

                    // android.test.base is added when android.test.runner is listed, or when
                    // FeatureFlags makes it implicit for targets below 30, and neither list
                    // already names it. For example, a target SDK of 29 with the flag on and no
                    // test libraries listed still gets android.test.base.
                    if ((rxPackage.usesLibraries.contains("android.test.runner") || rxPackage.usesOptionalLibraries.contains("android.test.runner")
                            || FeatureFlags.isTestBaseImplicit() && rxPackage.applicationInfo.targetSdkVersion < 30)
                            && !rxPackage.usesLibraries.contains("android.test.base") && !rxPackage.usesOptionalLibraries.contains("android.test.base")) {
                        rxPackage.usesLibraries.add("android.test.base");
                    }

                    ArrayList<Object> vlist = new ArrayList<>();
                    // Optional libraries are walked before required ones. A library missing from
                    // the cache manager is only logged and skipped, even if it is required, so it
                    // never fails the install.
                    ArrayList[] allUsesLib = new ArrayList[]{rxPackage.usesOptionalLibraries, rxPackage.usesLibraries};
                    int listCount = allUsesLib.length;

                    for(int listIndex = 0; listIndex < listCount; ++listIndex) {
                        List<String> list = allUsesLib[listIndex];
                        if (list != null) {
                            Iterator<String> iterator = list.iterator();

                            while(iterator.hasNext()) {
                                String lib = iterator.next();
                                RxCacheManager.SharedLibraryEntry sharedLibraryInfo = PackageManagerService.getInstance().getCacheManager().getSharedLibrary(lib);
                                if (sharedLibraryInfo == null) {
                                    String tag = LOG_TAG;
                                    String message = "skip optional shared library: " + lib;
                                    if (DebugLog.enabled) {
                                        Log.e(tag, message);
                                    }
                                } else {
                                    // Paths go into a HashSet, so a library named in both lists
                                    // contributes one file. When SharedLibraryInfo is supported, a
                                    // matching info object declared by package "android" at
                                    // version 0 is built reflectively and collected in vlist.
                                    libraryFiles.add(sharedLibraryInfo.path);
                                    if (FeatureFlags.supportsSharedLibraryInfo()) {
                                        String path_ = sharedLibraryInfo.path;
                                        String name = sharedLibraryInfo.name;
                                        VersionedPackage declaringPackage = new VersionedPackage("android", 0);
                                        Object info = SharedLibraryInfoRef.ctor.createInstance(
                                                path_, null, null, name,
                                                Integer.valueOf(-1),
                                                0,
                                                declaringPackage,
                                                null,
                                                null,
                                                Boolean.FALSE);
                                        vlist.add(info);
                                    }
                                }
                            }
                        }
                    }

                    // The check compares the set of file paths against the library name. Whenever
                    // no entry equals that name, the legacy jar path is added, and the boot jar is
                    // added too on an emulator or when FeatureFlags does not exclude it.
                    if (!libraryFiles.contains("org.apache.http.legacy")) {
                        libraryFiles.add("/system/framework/org.apache.http.legacy.jar");
                        if (RxNativeEntry.isEmulator() || !FeatureFlags.isLegacyBootJarExcluded()) {
                            libraryFiles.add("/system/framework/org.apache.http.legacy.boot.jar");
                        }

                        if (FeatureFlags.supportsSharedLibraryInfo()) {
                            Object legacyLibraryInfo = SharedLibraryInfoRef.ctor.createInstance(
                                    "/system/framework/org.apache.http.legacy.jar",
                                    null,
                                    null,
                                    "org.apache.http.legacy",
                                    Integer.valueOf(-1),
                                    0,
                                    new VersionedPackage("android", 0),
                                    null,
                                    null,
                                    Boolean.FALSE);
                            vlist.add(legacyLibraryInfo);
                        }
                    }

                    // The location provider jar is added only when the file exists on this device
                    // and its path is not already in the set.
                    if (!libraryFiles.contains("/system/framework/com.android.location.provider.jar") && new File("/system/framework/com.android.location.provider.jar").exists()) {
                        libraryFiles.add("/system/framework/com.android.location.provider.jar");
                        if (FeatureFlags.supportsSharedLibraryInfo()) {
                            Object locationLibraryInfo = SharedLibraryInfoRef.ctor.createInstance(
                                    "/system/framework/com.android.location.provider.jar",
                                    null,
                                    null,
                                    "com.android.location.provider",
                                    Integer.valueOf(-1),
                                    0,
                                    new VersionedPackage("android", 0),
                                    null,
                                    null,
                                    Boolean.FALSE);
                            vlist.add(locationLibraryInfo);
                        }
                    }

                    // An empty set leaves the parsed sharedLibraryFiles value unchanged instead of
                    // overwriting it with an empty array.
                    if (!libraryFiles.isEmpty()) {
                        rxPackage.applicationInfo.sharedLibraryFiles = libraryFiles.toArray(new String[0]);
                    }

                    // The field is assigned only when the reflective reference resolved. vlist may
                    // be empty when SharedLibraryInfo is unsupported.
                    if (ApplicationInfoRef.sharedLibraryInfos != null) {
                        ApplicationInfoRef.sharedLibraryInfos.set(rxPackage.applicationInfo, (List) vlist);
                    }

                    // On an update the existing setting object is reused, so per-user state stored
                    // in it carries over and is overwritten below.
                    if (oldRxPackage != null) {
                        ps = (RxPackageSetting)oldRxPackage.mExtras;
                    } else {
                        ps = new RxPackageSetting();
                    }

                    if (isUpdate && oldRxPackage != null && ((RxPackageSetting)oldRxPackage.mExtras).getAppMode() != ps.getAppMode()) {
                        RxAppManager.getInstance().isInstalledCleanup(oldRxPackage.packageName, false);
                        isUpdate = false;
                    }

                    ps.packageName = rxPackage.packageName;
                    ps.name = rxPackage.packageName;
                    // The uid comes from RxUidSystem.getOrCreateUid, and only its app-id part is
                    // stored in the setting.
                    ps.appId = RxUserHandle.getAppIdOfUid(RxUidSystem.getInstance().getOrCreateUid(rxPackage));
                    ps.primaryCpuAbi = targetAbi;
                    ps.lastUpdateTime = System.currentTimeMillis();
                    if (!isUpdate) {
                        // firstInstallTime is set only for a fresh install. An update keeps the
                        // value already held by the reused setting.
                        ps.firstInstallTime = System.currentTimeMillis();
                    }

                    // By default the package is installed only for user 0. A package listed in the
                    // special-install map is installed for the mapped user instead; if that user
                    // has no info, a user named "App " + (uid + 1) is created, so a mapped uid of
                    // 2 gives "App 3".
                    uid = 0;

                    Map<String, Integer> packageList = RayboxCore.getInstance().getSettings().getSpecialInstallPackageName();
                    if (packageList != null && packageList.containsKey(rxPackage.packageName)) {
                        uid = packageList.get(rxPackage.packageName).intValue();
                        if (RxUserManager.getInstance().getUserInfo(uid) == null) {
                            RxUserManager.getInstance().createUser("App " + (uid + 1), 2);
                        }
                    }

                    // User ids are read after any user creation above. Every existing user gets a
                    // state entry, marked installed only for the chosen uid.
                    int[] userIds = RxUserManager.getInstance().getUserIds();
                    int userCount = userIds.length;

                    for(int index = 0; index < userCount; ++index) {
                        int userId = userIds[index];
                        ps.setUserState(userId, userId == uid, false, false);
                    }

                    // Points the application info at sandbox locations. Both the native library
                    // root and the native library dir use the same directory, and both source
                    // fields use the base APK path.
                    ApplicationInfoRef.primaryCpuAbi.set(rxPackage.applicationInfo, targetAbi);
                    ApplicationInfoRef.nativeLibraryRootDir.set(rxPackage.applicationInfo, StoragePaths.getNativeLibDir(rxPackage.packageName).getAbsolutePath());
                    ApplicationInfoRef.nativeLibraryDir.set(rxPackage.applicationInfo, StoragePaths.getNativeLibDir(rxPackage.packageName).getAbsolutePath());
                    rxPackage.applicationInfo.publicSourceDir = StoragePaths.getAppBaseApk(rxPackage.packageName).getAbsolutePath();
                    rxPackage.applicationInfo.sourceDir = StoragePaths.getAppBaseApk(rxPackage.packageName).getAbsolutePath();
                    if (hasSplits(rxPackage)) {
                        // Both split fields are assigned the same array object, so a later change
                        // to one is visible through the other.
                        rxPackage.applicationInfo.splitPublicSourceDirs = rxPackage.applicationInfo.splitSourceDirs = rxPackage.splitCodePaths;
                    }

                    // Dex compilation and a class-loader load run only when targetAbi has the same
                    // bitness as the host's primary ABI; otherwise this step is skipped.
                    if (AbiUtils.isSameBitness(RayboxCore.getInstance().getPrimaryAbi(), targetAbi)) {
                        File dataBaseApk = StoragePaths.getDataBaseApk(rxPackage.packageName);
                        DexOptimizer.compileDexToOat(dataBaseApk.getPath(), StoragePaths.getAppOatDir(rxPackage.packageName).getPath());
                        DexOptimizer.loadDexClassLoader(dataBaseApk.getPath(), StoragePaths.getOptDexFile(rxPackage.packageName).getPath());
                    }

                    // Once the files are in place, the backup is discarded. The package is then
                    // persisted, stored with its setting, and published through the snapshot
                    // refresh and the change notification, in that order.
                    this.cleanTempFiles(isUpdate, appDirFile);
                    StoragePaths.makeWorldAccessible(appDirFile);
                    AppStateRecorder.savePackage(rxPackage);
                    PackageSettingsStore.putPackage(rxPackage, ps);
                    PackageSnapshot.getInstance().refresh();
                    PackageChangeNotifier.getInstance().notifyPackagesChanged(null);
                    // When the bitness differs, the extension must report status 0 for the
                    // package. Otherwise the just-registered package is cleaned up and the call
                    // returns -1.
                    if (!AbiUtils.isSameBitness(RayboxCore.getInstance().getPrimaryAbi(), targetAbi)) {
                        if (RxExtManager2.FACTORY.getValue().getStatusCode(rxPackage.packageName) != 0) {
                            RxAppManager.getInstance().isInstalledCleanup(rxPackage.packageName, false);
                            if (DebugLog.enabled) {
                                Log.w("rxInstall", "ext install sync fail");
                            }

                            return new RxInstallResult().result(-1);
                        }
                    } else if (RxExtManager2.FACTORY.getValue().isPackageInstalled() && rxPackage.xposedModule != null) {
                        // For a same-bitness Xposed module with the extension installed, the
                        // extension is queried only when the native-library check returns 0 or 2,
                        // and its status is not used.
                        int info = LogHub.checkNativeLibraries(abi);
                        if (info == 0 || info == 2) {
                            RxExtManager2.FACTORY.getValue().getStatusCode(rxPackage.packageName);
                        }
                    }

                    try {
                        // A failure to notify AppManager is logged and does not change the success
                        // result.
                        AppManager.getInstance().notifyInstalled(ps, installParams.appMode, isUpdate);
                    } catch (Exception e) {
                        DebugLog.logException("rxinstall request fail", e);
                    }

                    FileUtils.clearApkCache();
                    return new RxInstallResult().result(0);
                }
            }
        }
    }

    /**
     * A regular file with an APK name is used directly, a bundle file is extracted to the cache,
     * and any other regular file yields null. A directory or a missing path goes to
     * pruneAndResolve.
     */
    public File resolveInstallFile(String filePath) {
        File installPackage = new File(filePath);

        if (installPackage.isFile()) {
            if (FileUtils.isApkFile(installPackage.getName())) {
                return installPackage;
            } else {
                return FileUtils.isBundleFile(installPackage.getName()) ? this.extractApkBundle(installPackage) : null;
            }
        } else {
            return this.pruneAndResolve(installPackage);
        }
    }

    /**
     * Deletes every entry whose name is not an APK name from the caller's directory, so it changes
     * the input in place. It returns null when nothing remains, the lone APK when exactly one
     * remains, and otherwise the directory. For example, a directory with base.apk and notes.txt
     * loses notes.txt and returns base.apk. File.delete does not remove a non-empty subdirectory,
     * so such a subdirectory stays.
     */
    public final File pruneAndResolve(File installPackage) {
        if (installPackage != null && installPackage.isDirectory() && installPackage.listFiles().length >= 1) {
            File[] fileList = installPackage.listFiles();
            int listLen = fileList.length;

            for(int i = 0; i < listLen; ++i) {
                File file = fileList[i];
                if (!FileUtils.isApkFile(file.getName())) {
                    file.delete();
                }
            }

            if (installPackage.listFiles().length < 1) {
                return null;
            } else {
                return installPackage.listFiles().length == 1 ? installPackage.listFiles()[0] : installPackage;
            }
        } else {
            return null;
        }
    }

    // Renames existing apks and the lib directory to *_tmp so an update can be rolled back.
    public final void backupNativeFiles(boolean needBackup, File path) {
        // Rename failures are not checked, and any throwable is swallowed. Only the directory
        // named exactly "lib" is moved; for example, base.apk becomes base.apk_tmp and lib becomes
        // lib_tmp.
        if (needBackup && path.exists()) {
            try {
                File[] fileList = path.listFiles();
                int listLen = fileList.length;

                for(int i = 0; i < listLen; ++i) {
                    File file = fileList[i];
                    String filePath = file.getPath();
                    if (file.isFile()) {
                        if (file.getPath().endsWith(".apk")) {
                            file.renameTo(new File(filePath + "_tmp"));
                        }
                    } else if (file.getName().equals("lib")) {
                        file.renameTo(new File(filePath + "_tmp"));
                    }
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Works in two passes in a fixed order. It first deletes the new "*.apk" files and "lib"
     * directory, then renames the "_tmp" copies back. Renaming first would hit the names still in
     * use, for example base.apk_tmp back to base.apk. Nothing happens unless needBackup is true
     * and the directory exists.
     */
    public final void restoreFromBackup(boolean needBackup, File path) {
        if (needBackup && path.exists()) {
            try {
                File[] fileList = path.listFiles();
                int listLen = fileList.length;

                for(int i = 0; i < listLen; ++i) {
                    File file = fileList[i];
                    if (file.isFile()) {
                        if (file.getPath().endsWith(".apk")) {
                            FileUtils.deleteFile(file);
                        }
                    } else if (file.getName().equals("lib")) {
                        FileUtils.deleteFile(file);
                    }
                }

                fileList = path.listFiles();
                listLen = fileList.length;

                for(int i = 0; i < listLen; ++i) {
                    File file = fileList[i];
                    String filePath = file.getPath();
                    if (file.isFile()) {
                        if (file.getPath().endsWith(".apk_tmp")) {
                            file.renameTo(new File(filePath.replaceAll(".apk_tmp", ".apk")));
                        }
                    } else if (file.getName().equals("lib_tmp")) {
                        file.renameTo(new File(filePath.replaceAll("/lib_tmp", "/lib")));
                    }
                }
            } catch (Throwable ignored) {
            }
        }

    }

    public final File extractApkBundle(File bundleFile) {
        try {
            ZipReader zip = new ZipReader(bundleFile, bundleFile.getName());
            // The cache directory is named after the bundle with the ".apks" and ".xapk" text
            // removed; for example, "game.xapk" extracts into cache/game.
            String cacheDirName = bundleFile.getName().replaceAll(".apks", "").replaceAll(".xapk", "");
            File cacheDir = new File(RayboxCore.getInstance().getContext().getCacheDir(), cacheDirName);
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.mkdirs();
            }

            Iterator entryIterator = ((ArrayList<ZipReader.ZipEntryInfo>)zip.getEntries()).iterator();

            File cacheDirFile;
            while(entryIterator.hasNext()) {
                ZipReader.ZipEntryInfo entryInfo = (ZipReader.ZipEntryInfo)entryIterator.next();
                // Only APK entries are written, each under its base name, and an existing file
                // with that name is replaced.
                if (FileUtils.isApkFile(entryInfo.getName())) {
                    cacheDirFile = new File(cacheDir, entryInfo.getBaseName());
                    if (cacheDirFile.exists()) {
                        cacheDirFile.delete();
                    }

                    try (InputStream inputStream = zip.zipFile.getInputStream(entryInfo.entry);
                         OutputStream out = new FileOutputStream(cacheDirFile)) {
                        FileUtils.copyStream(inputStream, out);
                    }
                }
            }

            zip.close();
            // Any file already in the cache directory counts here, so exactly one file there
            // returns that file, and otherwise the directory is returned.
            if (cacheDir.listFiles().length == 1) {
                return cacheDir.listFiles()[0];
            } else {
                return cacheDir;
            }
        } catch (Throwable e) {
            // Any throwable, including a ZipReader that cannot open the archive, switches to the
            // streaming extractor. Its null result on failure reaches install as -3.
            return this.extractZipBundle(bundleFile);
        }
    }

    /**
     * This is a streaming fallback for archives that ZipReader cannot open. It returns null on
     * any failure.
     */
    public final File extractZipBundle(File bundleFile) {
        try {
            String cacheDirName = bundleFile.getName().replaceAll(".apks", "").replaceAll(".xapk", "");
            File cacheDir = new File(RayboxCore.getInstance().getContext().getCacheDir(), cacheDirName);
            if (!cacheDir.exists() || cacheDir.isFile()) {
                cacheDir.mkdirs();
            }
            // The streams are chained file, then buffer, then zip reader, and try-with-resources
            // closes all three even when an entry fails.
            try (
                    FileInputStream inputStream = new FileInputStream(bundleFile);
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    ZipStreamReader zipInput = new ZipStreamFactory().createReader(bufferedInputStream)
                    ) {
                ZipStreamEntry entry;
                while ((entry = zipInput.getNextEntry()) != null) {
                    // The entry name is reduced to its last path segment both for the APK-name
                    // test and for the output file.
                    if (FileUtils.isApkFile(this.getFileName(entry.getName()))) {
                        // Only the entry's file name is used so entries cannot escape the cache directory.
                        File f = new File(cacheDir, this.getFileName(entry.getName()));
                        if (f.exists()) {
                            f.delete();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(f);
                             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                            // A fresh 1 MiB buffer is allocated for each APK entry. The copy loop
                            // runs until read returns -1, which this code treats as the end of the
                            // current entry.
                            byte[] buffer = new byte[1024 * 1024];
                            int length;
                            while ((length = zipInput.read(buffer)) != -1) {
                                bufferedOutputStream.write(buffer, 0, length);
                            }
                        }
                    }
                }
            }
            if (cacheDir.listFiles().length == 1) {
                return cacheDir.listFiles()[0];
            } else {
                return cacheDir;
            }
        } catch (Throwable e) {
            // The failure is logged and null is returned, which makes resolveInstallFile return
            // null.
            DebugLog.logException(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Returns the text after the last '/'; for example, "splits/base.apk" gives "base.apk", and a
     * name with no slash is returned unchanged. Backslashes are not treated as separators.
     */
    public final String getFileName(String fullPath) {
        int index = fullPath.lastIndexOf("/");
        if (index == -1) {
            return fullPath;
        } else {
            return fullPath.substring(index + 1);
        }
    }

    /**
     * Packages known to GoogleAccountUtils are never replaced. The switch matches the whole flags
     * value, so a value combining several bits falls to the default and allows replacement. One
     * exact value always refuses replacement. Another allows it only for a newer package: a higher
     * version code, or an equal code with a non-null new version name where the old name is null
     * or compares lower.
     */
    public final boolean shouldReplacePackage(RxPackage cachedPackage, RxPackage newPackage, int installFlags) {
        if (GoogleAccountUtils.isInKnownPackages(cachedPackage.packageName)) {
            return false;
        } else {
            switch(installFlags) {
                case 536870912:
                    return false;
                case 1073741824: {
                    if (cachedPackage.mVersionCode == newPackage.mVersionCode) {
                        // Example: two installs with equal version codes, old name "1.2" and new
                        // name "1.10". The second segments compare as 10 > 2, so the new package
                        // replaces the old one.
                        return newPackage.mVersionName != null && (cachedPackage.mVersionName == null
                                || compareVersionNames(newPackage.mVersionName, cachedPackage.mVersionName) > 0);
                    } else {
                        return cachedPackage.mVersionCode < newPackage.mVersionCode;
                    }
                }
                default:
                    return true;
            }
        }
    }

    /**
     * Compares dot-separated segments numerically, using String.compareTo for a segment pair where
     * either side is not an integer. The first difference decides the result. When one name is a
     * prefix of the other, the longer name wins; for example, "1.2.0" against "1.2" returns 1, and
     * "1.0a" against "1.0b" returns -1. Null arguments are not accepted, because split would
     * throw.
     */
    public static int compareVersionNames(String version1, String version2) {
        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");
        int minLength = Math.min(v1Parts.length, v2Parts.length);
        for (int i = 0; i < minLength; i++) {
            if (v1Parts.length <= i || v2Parts.length <= i) {
                continue;
            }
            try {
                int v1 = Integer.parseInt(v1Parts[i]);
                int v2 = Integer.parseInt(v2Parts[i]);
                int compare = Integer.compare(v1, v2);
                if (compare != 0) {
                    return compare;
                }
            } catch (NumberFormatException e) {
                int compare = v1Parts[i].compareTo(v2Parts[i]);
                if (compare > 0) {
                    return 1;
                } else if (compare < 0) {
                    return -1;
                }
            }
        }
        if (v1Parts.length > minLength) {
            return 1;
        } else if (v2Parts.length > minLength) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Delegates to the RayboxCore singleton on every call rather than caching the context.
     */
    public final Context getContext() {
        return RayboxCore.getInstance().getContext();
    }
}
