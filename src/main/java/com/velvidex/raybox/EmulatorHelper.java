/*
 * Gives per-package workarounds that apply only when the native entry reports an emulator.
 * checkSpecialCase and splitCachePath first load a PatchCtl class from the patch class loader and
 * call it by reflection. Only when no patch loader exists do they fall back to hard-coded rules
 * keyed on the client package name. The static fields allowSpecialEntry and tskgbCheckState carry
 * state between calls, so a result can depend on earlier calls in the same process.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.utils.hook.jni.NativeEngine;
import com.velvidex.raybox.utils.hook.jni.RxNativeEntry;

import java.io.File;

public class EmulatorHelper {

    public static boolean allowSpecialEntry = true;
    public static String[] targetPackages = new String[] {
            "com.netmarble.tskgb",
            "com.wizards.mtga",
    };

    // 0 = not checked yet, 1 = both resource files present, 2 = missing
    public static int tskgbCheckState = 0;
    /**
     * Returns -1 when not on an emulator, when no rule matches (including other method or type
     * values for the first package), or when the reflective call throws; a null result from the
     * reflective call fails to unbox and also ends in -1.
     */
    public static int checkSpecialCase(String path, int method, int type) {
        if(RxNativeEntry.isEmulator()) {
            String packageName = AppProcess.getInstance().getClientPackageName();
            ClassLoader cl = NativeEngine.patchClassLoader;
            if(cl != null) {
                try {
                    Class<?> clazz = cl.loadClass("com.raybox.module.patch.PatchCtl");
                    FieldAccessor accessor = new FieldAccessor(clazz);
                    return (Integer) accessor.invokeMethodByName("checkIsSpecialHans", path, method, type).value;
                } catch (Throwable e) {
                    return -1;
                }
            } else {
                if ("com.haifura.cyoujp.gp".equals(packageName)) {
                    if (method == 0) {
                        if (type == -1) {
                            // type -1 clears the flag, so the next type 0 call returns 2 and sets
                            // the flag again; for example, calls with types -1, 0, 0 return 2, 2,
                            // 1.
                            allowSpecialEntry = false;
                            return 2;
                        } else if (type == 0) {
                            if (allowSpecialEntry) {
                                return 1;
                            } else {
                                allowSpecialEntry = true;
                                return 2;
                            }
                        }
                    }
                } else if ("com.ProjectMoon.LimbusCompany".equals(packageName)) {
                    if (!path.contains("/files/UnityCache/Shared/")) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if ("com.netmarble.tskgb".equals(packageName)) {
                    boolean hasFile = false;
                    boolean hasDir = false;
                    if (path.endsWith(".pak") || path.endsWith(".manifest")) {
                        // The directory scan runs only while the state is still 0, and later .pak
                        // or .manifest lookups reuse the cached 1 or 2.
                        if(tskgbCheckState != 0) {
                            return tskgbCheckState;
                        }
                        File root = new File(RayboxCore.getInstance().getFilesDirFor(packageName, true).getAbsolutePath() + "/files/TSKGB/ProjectRE");
                        if(root.exists() && root.isDirectory()) {
                            File[] files = root.listFiles();
                            for (File file : files) {
                                if (file.isFile()) {
                                    if ("ProjectRE_ProjectRE.manifest".equals(file.getName())) {
                                        hasFile = true;
                                    } else if ("ProjectRE-Android_ASTC.pak".equals(file.getName())) {
                                        hasDir = true;
                                    }
                                }
                            }
                        }

                        // Both named files must sit directly in ProjectRE to get state 1, and if
                        // either is absent the state is 2.
                        if (hasDir && hasFile) {
                            tskgbCheckState = 1;
                        } else {
                            tskgbCheckState = 2;
                        }

                        return tskgbCheckState;
                    }
                    // Paths for this package that are neither .pak nor .manifest get 0 and leave
                    // the cached state alone.
                    return 0;
                }
            }
        }

        return -1;
    }

    public static boolean isNetmarblePackage(String pkg) {
        return RxNativeEntry.isEmulator() && pkg.startsWith("com.netmarble.");
    }

    public static boolean isBlockedPackage(String packageName) {
        // Blocking is off when not on an emulator or when FeatureFlags.isEnabled is true;
        // otherwise only exact matches in targetPackages are blocked.
        if (!RxNativeEntry.isEmulator() || FeatureFlags.isEnabled()) {
            return false;
        }

        for (String name : targetPackages) {
            if (name.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when not on an emulator, when no rule matches, or when the reflective call
     * fails. The fallback handles only one package, and only when str is its name followed by a
     * slash.
     */
    public static String[] splitCachePath(String path, String str) {
        if(RxNativeEntry.isEmulator()) {
            String packageName = AppProcess.getInstance().getClientPackageName();
            ClassLoader cl = NativeEngine.patchClassLoader;
            if (cl != null) {
                try {
                    Class<?> clazz = cl.loadClass("com.raybox.module.patch.PatchCtl");
                    FieldAccessor accessor = new FieldAccessor(clazz);
                    return (String[]) accessor.invokeMethodByName("splitNativeString", path, str).value;
                } catch (Throwable e) {
                    return null;
                }
            } else { // no patch dex loaded
                if (packageName.equals("com.pokemon.pokemontcgl") && str.equals(packageName + "/")) {
                    if (path.contains("files/UnityCache/Shared/") && path.endsWith("__data")) {
                        String[] paths = path.split(str);
                        // The segment after the package prefix loses its second-to-last element,
                        // so "files/UnityCache/Shared/abc/123/__data" becomes
                        // "files/UnityCache/Shared/abc/__data".
                        String[] items = paths[paths.length - 1].split("/");
                        String last = "";
                        for (int i = 0; i < items.length; i ++) {
                            if (i != items.length - 2) {
                                last = last + items[i] + (i == items.length - 1 ? "" : "/");
                            }
                        }
                        paths[paths.length - 1] = last;
                        return paths;
                    }
                }
            }
        }

        return null;
    }
}
