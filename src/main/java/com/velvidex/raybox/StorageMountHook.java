/*
 * Intercepts methods of the system "mount" storage binder service for apps running in the sandbox.
 * It swaps uids for the host's or a virtual one, answers package storage stats locally, and
 * rewrites data and obb paths. addHooks registers one hook object per method name. Hooks that
 * override beforeCall rewrite args in place, while hooks that override call invoke the real method
 * themselves or answer without it. afterHook stores the proxy into StorageManager's static
 * sStorageManager field, so framework code in this process reaches the hooked interface.
 */
package com.velvidex.raybox;

import android.app.usage.StorageStats;
import android.content.res.ObbInfo;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.velvidex.raybox.client.reflection.android.app.usage.StorageStatsRef;
import com.velvidex.raybox.client.reflection.android.os.storage.IStorageManagerRef;
import com.velvidex.raybox.utils.hook.jni.RxNativeEntry;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashSet;

public class StorageMountHook extends BinderServiceHook {

    public StorageMountHook() {
        super("mount", IStorageManagerRef.Stub.asInterface);
    }

    @Override
    public void addHooks() {
        super.addHooks();
        addMethodHook(new ServiceMethodHook("getTotalBytes"));
        addMethodHook(new ServiceMethodHook("getCacheBytes"));
        addMethodHook(new MethodHook("getCacheQuotaBytes") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                // Only the last argument is replaced, and only when it is an Integer, so the real
                // service computes the quota for the host uid.
                if (args[args.length - 1] instanceof Integer) {
                    args[args.length - 1] = RayboxCore.getInstance().getHostUid();
                }
                return method.invoke(who, args);
            }
        });
        addMethodHook(new ServiceMethodHook("queryStatsForUser") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                replaceLastPackageName(args);
                return method.invoke(who, args);
            }
        });
        addMethodHook(new ServiceMethodHook("queryExternalStatsForUser") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                replaceLastPackageName(args);
                return method.invoke(who, args);
            }
        });
        addMethodHook(new ServiceMethodHook("queryStatsForUid"));
        addMethodHook(new MethodHook("queryStatsForPackage") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                // Uses the first String parameter as the package name and the first int parameter
                // as the user id. When both exist, the real service is skipped and zeroed stats
                // are built locally; the result is null for a package the sandbox does not know.
                // Otherwise the call is forwarded.
                int argIndex = ParameterMatcher.findParameterIndex(getParameterTypes(), String.class, 0);
                int userIndex = ParameterMatcher.findParameterIndex(getParameterTypes(), int.class, 0);
                if (argIndex != -1 && userIndex != -1) {
                    String packageName = (String) args[argIndex];
                    int userId = (int) args[userIndex];
                    return StorageMountHook.getStorageStats(StorageMountHook.this, packageName, userId);
                }
                replaceLastPackageName(args);
                return method.invoke(who, args);
            }
        });
        addMethodHook(new MethodHook("getVolumeList") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                StorageVolume[]  result = (StorageVolume[])method.invoke(who, args);
                try {
                    // Paths change only when all three conditions hold. Any reflection failure is
                    // swallowed and the array is returned as the service produced it. For example,
                    // a volume at /storage/emulated/0 for com.example.app becomes
                    // /storage/emulated/0/Android/data/com.example.app.
                    if (RayboxCore.getInstance().isExtraEnvEnabled() && RxNativeEntry.isEmulator() && FeatureFlags.isVolumePathRedirectEnabled()){
                        String packageName = getAppPackageName();
                        // Point each volume at the app's own data directory
                        for (int i = 0; i < result.length; i++) {
                            StorageVolume volume = result[i];
                            File file = (File) new FieldAccessor(volume).invokeMethodByName("getPathFile").value;
                            // The StorageVolume objects inside the returned array are modified in
                            // place through their mPath field.
                            new FieldAccessor(volume).setFieldValue("mPath", new File(file.getPath() + "/Android/data/" + packageName));
                        }
                    }
                } catch (Throwable ignored) {
                }
                return result;
            }

            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                if (args != null && args.length != 0) {
                    // An int first argument becomes the virtual uid when that feature flag is on,
                    // and the host uid otherwise.
                    if(args[0] instanceof Integer) {
                        if (FeatureFlags.isVirtualUidEnabled()){
                            args[0] = getVirtualUid();
                        }else {
                            args[0] =  RayboxCore.getInstance().getHostUid();
                        }
                    }
                    replaceFirstPackageName(args);
                }
                return false;
            }
        });
        addMethodHook(new MethodHook("mkdirs") {
            @Override
            public Object call(Object who, Method method, Object... args) throws Throwable {
                String source;
                // With a single argument the path is that argument; in every other signature it is
                // the second one.
                if (args.length == 1) {
                    source = (String) args[0];
                } else {
                    source = (String) args[1];
                }
                String callingPkg = getAppPackageName();
                if (!TextUtils.isEmpty(source)) {
                    HashSet<String> externals = RayboxCore.getInstance().getExternalRoots();
                    String userId = AppProcess.getInstance().getCurrentPackageName();
                    // The first external root whose data or obb directory prefixes the path
                    // decides the outcome, and the loop stops there. If that directory's path
                    // contains the calling package's name, the path is kept; otherwise
                    // redirectPath rewrites it under "data" or "obb" using the current package
                    // name held in userId.
                    for (String externalDir : externals) {
                        String dataDir = RayboxCore.instanceFactory.getValue().getDataDirPath(externalDir, userId);
                        String obbDir = RayboxCore.instanceFactory.getValue().getObbPathFor(externalDir, userId);
                        if (source.startsWith(dataDir)) {
                            if (!dataDir.contains(callingPkg)) {
                                source = RayboxCore.instanceFactory.getValue().redirectPath(source, userId, "data");
                            }
                            break;
                        } else if (source.startsWith(obbDir)) {
                            if (!obbDir.contains(callingPkg)) {
                                source = RayboxCore.instanceFactory.getValue().redirectPath(source, userId, "obb");
                            }
                            break;
                        }
                    }
                }
                // The directory is created directly in this process and the service is never
                // called. The result is 0 when the directory exists or was made, and -1 otherwise.
                File target = new File(source);
                if (!target.exists() && !target.mkdirs()) {
                    return -1;
                }
                return 0;
            }

            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                replaceFirstPackageName(args);
                return false;
            }
        });
        addMethodHook(new MethodHook("mountObb") {

            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                // An ObbInfo argument, if present, is relabelled with this app's package name.
                // Arguments 0 and 1 are then both passed through rewriteObbPath, since
                // redirectObbPath only delegates.
                int argIndex = ParameterMatcher.findParameterIndex(getParameterTypes(), ObbInfo.class, 0);
                if (argIndex != -1) {
                    ObbInfo obbInfo = (ObbInfo) args[argIndex];
                    obbInfo.packageName = getAppPackageName();
                    args[argIndex] = obbInfo;
                }
                redirectObbPath(0, args);
                rewriteObbPath(1, args);
                return false;
            }


        });
        addMethodHook(new MethodHook("unmountObb") {
            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                redirectObbPath(0, args);
                return false;
            }
        });
        addMethodHook(new MethodHook("isObbMounted") {
            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                redirectObbPath(0, args);
                return false;
            }
        });
        addMethodHook(new MethodHook("getMountedObbPath") {
            @Override
            public boolean beforeCall(Object who, Method method, Object... args) {
                redirectObbPath(0, args);
                return false;
            }
        });
    }

    @Override
    public void afterHook() {
        // Replacing the cached static service object means StorageManager calls made after this
        // point go through the hooked proxy.
        Class<?> storageCls = FieldAccessor.forName("android.os.storage.StorageManager");
        new FieldAccessor(storageCls).setFieldValue("sStorageManager", getProxyInterface());
    }


    /**
     * Static bridge that lets the anonymous queryStatsForPackage hook reach the private builder.
     */
    public static StorageStats getStorageStats(StorageMountHook hook, String packageName, int userId) {
        return hook.buildStorageStats(packageName, userId);
    }

    /**
     * Returns null when RxPackageManager has no application info for the package and user.
     * Otherwise it returns a default-constructed StorageStats with cache, code and data bytes set
     * to 0.
     */
    private StorageStats buildStorageStats(String packageName, int userId) {
        Long defaultValue = 0L;
        if (RxPackageManager.getInstance().getApplicationInfo(packageName, 0, userId) == null) {
            return null;
        }
        StorageStats object = StorageStatsRef.ctor.createDefaultInstance();
        StorageStatsRef.cacheBytes.set(object, defaultValue);
        StorageStatsRef.codeBytes.set(object, defaultValue);
        StorageStatsRef.dataBytes.set(object, defaultValue);
        return object;
    }

    public static void redirectObbPath(int origArgIndex, Object[] args) {
        rewriteObbPath(origArgIndex, args);
    }

    /**
     * Rewrites args[argIndex] only when it starts with the obb directory of one of the external
     * roots and does not already contain the host package name. Only the first matching root is
     * considered. The obb prefix is swapped for its redirectPath form, so obbDir/main.obb becomes
     * redirectPath(obbDir)/main.obb. Null, empty or non-matching paths are left alone.
     */
    public static void rewriteObbPath(int argIndex, Object[] args) {
        String source = (String) args[argIndex];

        if (!TextUtils.isEmpty(source)) {
            HashSet<String> externals = RayboxCore.getInstance().getExternalRoots();

            String userId = AppProcess.getInstance().getCurrentPackageName();

            String hostPackageName = RayboxCore.instanceFactory.getValue().getHostPackageName();

            for (String externalDir : externals) {
                String obbDir = RayboxCore.instanceFactory.getValue().getObbPathFor(externalDir, userId);
                if (source.startsWith(obbDir)) {
                    if (!source.contains(hostPackageName)) {
                        source = source.replaceFirst(obbDir, RayboxCore.instanceFactory.getValue().redirectPath(obbDir, userId, "obb"));
                        args[argIndex] = source;
                    }
                    break;
                }
            }
        }
    }

}
