package com.velvidex.raybox;

import android.util.ArrayMap;

import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxPackage;

/**
 * The installed-package table of the sandbox: parsed packages by name, each carrying its
 * RxPackageSetting in mExtras. Callers lock on this class while they walk the table.
 */
public class PackageSettingsStore {
    public static final ArrayMap<String, RxPackage> packages = new ArrayMap<>();

    public static RxPackage getPackage(String packageName) {
        synchronized (PackageSettingsStore.class) {
            return packages.get(packageName);
        }
    }

    public static RxPackageSetting getPackageSetting(String packageName) {
        synchronized (PackageSettingsStore.class) {
            RxPackage p = packages.get(packageName);
            return p == null ? null : (RxPackageSetting) p.mExtras;
        }
    }

    public static ArrayMap<String, RxPackage> getAllPackages() {
        return packages;
    }

    /**
     * Stores the package with its setting, registers its components and saves the table.
     */
    public static void putPackage(RxPackage pkg, RxPackageSetting ps) {
        synchronized (PackageSettingsStore.class) {
            ps.packageName = pkg.packageName;
            ps.name = pkg.packageName;
            ps.versionCode = pkg.mVersionCode;
            pkg.mExtras = ps;
            RxRegistry registry = PackageManagerService.getInstance().getRegistry();
            RxPackage old = packages.get(pkg.packageName);
            if (old != null) {
                registry.removePackage(old);
            }
            packages.put(pkg.packageName, pkg);
            registry.addPackage(pkg);
        }
        RxPackagePersistence.getInstance().save();
    }

    public static RxPackage removePackage(String packageName) {
        RxPackage p;
        synchronized (PackageSettingsStore.class) {
            p = packages.remove(packageName);
            if (p != null) {
                PackageManagerService.getInstance().getRegistry().removePackage(p);
            }
        }
        RxPackagePersistence.getInstance().save();
        return p;
    }
}
