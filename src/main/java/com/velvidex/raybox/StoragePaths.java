/*
 * Computes the on-disk layout of a package sandbox rooted beside the host app's own data
 * directory. A static initializer derives two parallel trees, one under ProxyNames.HOST_DIR_NAME
 * and one under ProxyNames.OUTER_DIR_NAME; each has a data folder holding app, user and user_de,
 * plus framework and opt. The host tree also adds temp and data/app/system. The initializer
 * dereferences RayboxCore's context, so that context must be set before this class is first used.
 * Most getters only join names onto these roots; those calling FileUtils.ensureDirectory or chmod
 * touch the disk, and prepareDirectories creates the base folders.
 */
package com.velvidex.raybox;

import android.content.Context;
import android.system.Os;
import android.util.Base64;

import com.velvidex.raybox.client.reflection.dalvik.system.VMRuntimeRef;

import java.io.File;
import java.io.IOException;

public class StoragePaths {
    public static final String appParentDirName = "OOoOo";
    public static final String virtualDirName = "virtual";
    public static final File virtualRoot;
    public static final File dataDir;
    public static final File appDir;
    public static final File systemDir;
    public static final File frameworkDir;
    public static final File optDir;
    public static final File userDir;
    public static final File userDeDir;
    public static final File tempDir;

    public static final File outerVirtualRoot;
    public static final File outerDataDir;
    public static final File outerAppDir;
    public static final File outerFrameworkDir;
    public static final File outerOptDir;
    public static final File outerUserDir;
    public static final File outerUserDeDir;

    static {
        // This is the parent of the host's data directory, so a dataDir of /data/user/0/pkg gives
        // /data/user/0, and both trees become siblings of the host's own folder.
        File installDir = new File(RayboxCore.getInstance().getContext().getApplicationInfo().dataDir).getParentFile();

        File parent = new File(installDir, ProxyNames.HOST_DIR_NAME);
        virtualRoot = resolveChild(parent, virtualDirName);
        frameworkDir = resolveChild(virtualRoot, "framework");
        dataDir = resolveChild(virtualRoot, "data");
        userDir = resolveChild(dataDir, "user");
        userDeDir = resolveChild(dataDir, "user_de");
        appDir = resolveChild(dataDir, "app");
        // systemDir is data/app/system, the same path getSystemAppDir builds, so files placed
        // through either method end up in one folder.
        systemDir = resolveChild(appDir, "system");
        optDir = resolveChild(virtualRoot, "opt");
        tempDir = resolveChild(virtualRoot, "temp");

        File outerParent = new File(installDir, ProxyNames.OUTER_DIR_NAME);
        outerVirtualRoot = resolveChild(outerParent, virtualDirName);
        outerDataDir = resolveChild(outerVirtualRoot, "data");
        outerUserDir = resolveChild(outerDataDir, "user");
        outerAppDir = resolveChild(outerDataDir, "app");
        outerUserDeDir = resolveChild(outerDataDir, "user_de");
        outerFrameworkDir = resolveChild(outerVirtualRoot, "framework");
        outerOptDir = resolveChild(outerVirtualRoot, "opt");
    }

    public static File appendPath(File basePath, String subPath) {
        return new File(basePath, subPath);
    }

    public static File resolveChild(File dir, String childName) {
        return new File(dir, childName);
    }

    /**
     * The path is app/<package>/lib/<instruction set of the running VM>, for example lib/arm64 on
     * a 64-bit ARM runtime. It is not created here.
     */
    public static File getNativeLibDir(String packageName) {
        File pkgDir = appendPath(appDir, packageName);
        File libDir = resolveChild(pkgDir, "lib");
        String abi = VMRuntimeRef.getCurrentInstructionSet.call();
        return appendPath(libDir, abi);
    }

    public static File getAppDir(String packageName) {
        return appendPath(appDir, packageName);
    }

    public static File getAppOatDir(String packageName) {
        File pkgDir = getAppDir(packageName);
        return resolveChild(pkgDir, "oat");
    }

    public static File getUserDir(int userId) {
        // The numeric id becomes the folder name, so user 0 maps to data/user/0.
        String fileName = userId +"";
        return resolveChild(userDir, fileName);
    }

    public static File getUidListFile() {
        return new File(systemDir, "uid-list.ini");
    }

    public static File getAppBaseApk(String packageName) {
        File pkgDir = appendPath(appDir, packageName);
        return resolveChild(pkgDir, "base.apk");
    }

    public static File getOuterAppOatDir(String packageName) {
        File pkgDir = appendPath(outerAppDir, packageName);
        return resolveChild(pkgDir, "oat");
    }

    public static File getOuterOptDexFile(String packageName) {
        return resolveChild(outerOptDir, "data@app@" + packageName + "-1@base.apk@classes.dex");
    }

    public static File getOptDexFile(String packageName) {
        return resolveChild(optDir, "data@app@" + packageName + "-1@base.apk@classes.dex");
    }

    public static File getPackagesFile() {
        return resolveChild(systemDir, "packages.ini");
    }

    public static File getPackageFile(String packageName) {
        File pkgDir = getAppDir(packageName);
        return resolveChild(pkgDir, "package.ini");
    }

    public static File getModuleConfigFile() {
        return resolveChild(getSystemAppDir(), "module-config.ini");
    }

    public static File getSignatureFile(String packageName) {
        File pkgDir = getAppDir(packageName);
        return resolveChild(pkgDir, "signature.ini");
    }

    public static File getAccountListFile() {
        return resolveChild(systemDir, "account-list.ini");
    }

    public static File getAccountVisibilityListFile() {
        return resolveChild(systemDir, "account-visibility-list.ini");
    }

    public static File getJobListFile() {
        return resolveChild(getSystemAppDir(), "job-list.ini");
    }

    public static File getSessionDir() {
        return resolveChild(getSystemAppDir(), ".session_dir");
    }

    public static File getDataAppDir() {
        return appendPath(dataDir, "app");
    }

    public static File getDataBaseApk(String directory) {
        // The file name comes from a Base64 string that ScriptUtils decodes on each call, and the
        // argument is used as a package folder under data/app.
        return appendPath(getDataAppPackageDir(directory), ScriptUtils.base64Decode("YmFzZS5hcGs="));
    }

    public static File getUserAppLibDir(int uid, String packageName) {
        File userPkgDir = getUserAppDataDir(uid, packageName);
        File libDir = resolveChild(userPkgDir, "lib");
        // Creates data/user/<uid>/<package>/lib as a side effect, unlike the plain path getters.
        FileUtils.ensureDirectory(libDir);
        return libDir;
    }

    public static File getOuterDataAppDir() {
        return appendPath(outerDataDir, "app");
    }

    public static File getOuterDataBaseApk(String packageName) {
        return resolveChild(getOuterDataAppPackageDir(packageName), ScriptUtils.base64Decode("YmFzZS5hcGs="));
    }

    public static File getOuterAppBaseApk(String packageName) {
        File pkgDir = appendPath(outerAppDir, packageName);
        return resolveChild(pkgDir, "base.apk");
    }

    public static File getOuterUserDirFor(int userId) {
        File outerUserBase = outerUserDir;
        String fileName = userId +"";
        return resolveChild(outerUserBase, fileName);
    }

    /**
     * Creates the host tree's base folders. Nothing here creates the outer tree, temp or opt.
     */
    public static void prepareDirectories() {
        FileUtils.ensureDirectory(dataDir);
        FileUtils.ensureDirectory(appDir);
        FileUtils.ensureDirectory(systemDir);
        FileUtils.ensureDirectory(userDir);
        FileUtils.ensureDirectory(userDeDir);
        FileUtils.ensureDirectory(frameworkDir);
        // Only the root, data and app have their mode changed; user, user_de, system and framework
        // keep the mode they were created with.
        FileUtils.chmod(virtualRoot.getAbsolutePath(), 509);
        FileUtils.chmod(dataDir.getAbsolutePath(), 509);
        FileUtils.chmod(appDir.getAbsolutePath(), 509);
    }

    public static File getDataDir() {
        return dataDir;
    }

    public static File getSystemAppDir() {
        return resolveChild(getDataAppDir(), "system");
    }

    public static File getOuterAppPackageDir(String packageName) {
        return resolveChild(outerAppDir, packageName);
    }

    public static File getDataAppPackageDir(String packageName) {
        return resolveChild(getDataAppDir(), packageName);
    }

    public static File getOuterDataAppPackageDir(String packageName) {
        File outerDataAppDir = getOuterDataAppDir();
        return resolveChild(outerDataAppDir, packageName);
    }

    public static File getOuterUserAppDataDir(int userId, String packageName) {
        File userBase = getOuterUserDirFor(userId);
        return resolveChild(userBase, packageName);
    }

    public static File getOuterUserDeAppDataDir(int userId, String packageName) {
        // Built inline rather than through a helper; user id 10 and package p give outer
        // data/user_de/10/p.
        File userDeBase = resolveChild(outerUserDeDir, userId +"");
        return resolveChild(userDeBase, packageName);
    }

    public static Context getHostContext() {
        return RayboxCore.getInstance().getContext();
    }

    public static File getSyncDir() {
        return resolveChild(systemDir, "sync");
    }

    public static File getPhoneInfoFile() {
        return resolveChild(systemDir, "phone-info.ini");
    }

    public static File getDeviceConfigsFile() {
        return resolveChild(getSystemAppDir(), "device-configs.ini");
    }

    public static File getNativeDir(boolean isFake) {
        // isFake selects the outer root, otherwise the host root, and the .native folder is
        // created on each call if it is absent.
        File configDir = resolveChild(isFake ? outerVirtualRoot : virtualRoot, ".native");
        FileUtils.ensureDirectory(configDir);
        return configDir;
    }

    public static File getOrCreateHansDir(String packageName) {
        File pkgDir = getAppDir(packageName);
        File hansDir = resolveChild(pkgDir, "hans");
        FileUtils.ensureDirectory(hansDir);
        return hansDir;
    }

    public static File getOrCreateUserLibDir(int userId, String packageName) {
        // Unlike getUserAppLibDir, this targets the outer tree, creating outer
        // data/user/<userId>/<package>/lib.
        File userPkgDir = getOuterUserAppDataDir(userId, packageName);
        File libDir = resolveChild(userPkgDir, "lib");
        FileUtils.ensureDirectory(libDir);
        return libDir;
    }

    public static File getOuterDataDir() {
        return outerDataDir;
    }

    public static File getOuterNativeLibDir(String packageName) {
        File pkgDir = resolveChild(outerAppDir, packageName);
        File libDir = resolveChild(pkgDir, "lib");
        String abi = VMRuntimeRef.getCurrentInstructionSet.call();
        return appendPath(libDir, abi);
    }

    public static File getOrCreateTempDir(String name) {
        File tempDirectory = resolveChild(tempDir, name);
        FileUtils.ensureDirectory(tempDirectory);
        return tempDirectory;
    }

    public static String buildBaseApkPath(String packageName) {
        // The URL-safe alphabet without line wrapping keeps '/' and newlines out of the encoding,
        // so it fits inside one path segment. Padding '=' is kept, and the bytes come from the
        // default charset; for example, package a.b encodes to YS5i.
        String Base64Str = Base64.encodeToString(packageName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        // The format template is decoded on each call and receives the package name, then its
        // encoding, as its two arguments.
        return String.format(new String(Base64.decode("L2RhdGEvYXBwLyVzLSVzL2Jhc2UuYXBr", Base64.DEFAULT)), packageName, Base64Str);
    }

    public static String buildDataAppPath(String packageName) {
        String Base64Str = Base64.encodeToString(packageName.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        // Uses the same encoding as buildBaseApkPath with a different template, so the two results
        // for one package share the encoded part.
        return String.format(new String(Base64.decode("L2RhdGEvYXBwLyVzLSVz", Base64.DEFAULT)), packageName, Base64Str);
    }

    public static File getUserAppDataDir(int uid, String packageName) {
        File userBase = getUserDir(uid);
        return resolveChild(userBase, packageName);
    }

    public static File getUserDeAppDataDir(int uid, String packageName) {
        File userDeBase = resolveChild(userDeDir, uid +"");
        return resolveChild(userDeBase, packageName);
    }

    // Sets rwxrwxr-x on the file and its parent, skipping symbolic links.
    public static void makeWorldAccessible(File file) {
        try {
            // Links are left alone so that chmod does not follow them to their target.
            if (isSymbolicLink(file)) return;
            final String filePath = file.getAbsolutePath();
            // The parent is changed first, then the file, both to 0775. Any failure, including an
            // IOException from isSymbolicLink or an NPE for a file with no parent, is printed and
            // swallowed, so callers get no signal.
            Os.chmod(file.getParentFile().getAbsolutePath(), 0775);
            Os.chmod(filePath, 0775);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File canon;
        // Only the parent is canonicalized, so links higher up the path are resolved while the
        // last component stays unresolved.
        if (file.getParent() == null) {
            canon = file;
        } else {
            File canonDir = file.getParentFile().getCanonicalFile();
            canon = new File(canonDir, file.getName());
        }
        // If the last component is a link, canonicalizing it moves it elsewhere. For example,
        // /d/link pointing to /d/real gives a canonical /d/real against an absolute /d/link, so
        // the result is true.
        return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
    }
}
