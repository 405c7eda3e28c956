package com.velvidex.raybox;

import android.os.Parcel;

import com.velvidex.raybox.core.server.pm.RxPackageSetting;
import com.velvidex.raybox.core.vo.RxPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the package settings table to system/packages.ini and reads it back; the parsed packages
 * themselves are kept per app by AppStateRecorder.savePackage.
 */
public class RxPackagePersistence {
    public static final Lazy<RxPackagePersistence> INSTANCE = new Lazy<RxPackagePersistence>() {
        @Override
        public RxPackagePersistence create() {
            return new RxPackagePersistence();
        }
    };

    public static RxPackagePersistence getInstance() {
        return INSTANCE.getValue();
    }

    public void save() {
        Parcel parcel = Parcel.obtain();
        try {
            List<RxPackageSetting> settings = new ArrayList<>();
            synchronized (PackageSettingsStore.class) {
                for (RxPackage p : PackageSettingsStore.packages.values()) {
                    settings.add((RxPackageSetting) p.mExtras);
                }
            }
            parcel.writeTypedList(settings);
            File file = StoragePaths.getPackagesFile();
            FileUtils.ensureDirectory(file.getParentFile());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            DebugLog.logException("RxPackagePersistence", e);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Puts every saved package whose parsed copy can still be read back into the table.
     */
    public void load() {
        File file = StoragePaths.getPackagesFile();
        if (!file.exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes;
            try (FileInputStream in = new FileInputStream(file)) {
                bytes = FileUtils.readAllBytes(in);
            }
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            List<RxPackageSetting> settings = parcel.createTypedArrayList(RxPackageSetting.CREATOR);
            for (RxPackageSetting ps : settings) {
                RxPackage pkg = AppStateRecorder.loadPackage(ps.packageName);
                if (pkg != null) {
                    synchronized (PackageSettingsStore.class) {
                        pkg.mExtras = ps;
                        PackageSettingsStore.packages.put(pkg.packageName, pkg);
                        PackageManagerService.getInstance().getRegistry().addPackage(pkg);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException("RxPackagePersistence", e);
        } finally {
            parcel.recycle();
        }
    }
}
