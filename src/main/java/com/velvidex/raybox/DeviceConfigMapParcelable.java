/*
 * Saves and restores the device configs held by a DeviceConfigManager in the file given by
 * StoragePaths.getDeviceConfigsFile(), using ParcelFileStore's payload hooks. The layout is a
 * package count, then for each package its name, a user count and user-id/config pairs.
 * readPayload must read exactly what writePayload writes.
 */
package com.velvidex.raybox;

import android.os.Parcel;

import com.velvidex.raybox.core.vo.RxDeviceConfig;

public class DeviceConfigMapParcelable extends ParcelFileStore {

    public DeviceConfigManager holder;

    public DeviceConfigMapParcelable(DeviceConfigManager holder) {
        super(StoragePaths.getDeviceConfigsFile());
        this.holder = holder;
    }

    @Override
    public void writePayload(Parcel dest) {
        // Example: one package with users 0 and 10 writes 1, the package name, 2, then 0 with its
        // config and 10 with its config.
        int VNs = holder.configs.getConfigMap().size();
        dest.writeInt(VNs);
        for(int g = 0 ; g < VNs; g++) {
            String pkg = (String) holder.configs.getConfigMap().keyAt(g);
            dest.writeString(pkg);

            DeviceConfigList<RxDeviceConfig> configList = (DeviceConfigList) holder.configs.getConfigMap().valueAt(g);
            dest.writeInt(configList.size());
            for(int k = 0; k < configList.size(); k++) {
                int userId = configList.idAt(k);
                // The config is looked up again by package and user id rather than taken from
                // configList, so what gets written is whatever getConfig returns for that pair.
                RxDeviceConfig config = holder.configs.getConfig(pkg, userId);
                dest.writeInt(userId);
                config.writeToParcel(dest, 0);
            }
        }
    }

    @Override
    public void readPayload(Parcel dest) {
        // Existing configs are cleared first so the restored state matches the file instead of
        // being merged into it.
        holder.clearConfigs();
        int VNs = dest.readInt();
        while(VNs-- > 0) {
            String pkg = dest.readString();
            int userize = dest.readInt();
            while(userize-- > 0) {
                int userId = dest.readInt();
                RxDeviceConfig config = new RxDeviceConfig(dest);
                holder.configs.putConfig(pkg, userId, config);
            }
        }
    }
}
