/*
 * Holds one package's install record: apk naming, app id, version, ABI, times, mode and per-user
 * flags in a sparse array keyed by user id. Readers of user state get a default record for unknown
 * users without storing it; setters create and store one. The whole record is parceled field by
 * field in a fixed order shared by the parcel constructor and `writeToParcel`.
 */
package com.velvidex.raybox.core.server.pm;

import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.AbiUtils;
import com.velvidex.raybox.StoragePaths;
import com.velvidex.raybox.AppStateRecorder;

public class RxPackageSetting implements Parcelable {
    public String name;
    public int appId;
    public int versionCode;
    /**
     * Only users that were written through a setter have an entry here.
     */
    public SparseArray<RxPackageUserState> userStates = new SparseArray<>();
    public String packageName;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String primaryCpuAbi;
    public int appMode;

    /**
     * Must read in the order `writeToParcel` writes. The array read here replaces the empty one
     * from the field initializer.
     */
    public RxPackageSetting(Parcel source) {
        name = source.readString();
        appId = source.readInt();
        versionCode = source.readInt();
        userStates = source.readSparseArray(RxPackageUserState.class.getClassLoader());
        packageName = source.readString();
        firstInstallTime = source.readLong();
        lastUpdateTime = source.readLong();
        primaryCpuAbi = source.readString();
        appMode = source.readInt();
    }

    public RxPackageSetting() {
    }

    public static final Creator<RxPackageSetting> CREATOR = new Creator<RxPackageSetting>() {
        @Override
        public RxPackageSetting createFromParcel(Parcel parcel) {
            return new RxPackageSetting(parcel);
        }

        @Override
        public RxPackageSetting[] newArray(int i) {
            return new RxPackageSetting[i];
        }
    };

    public String getApkPath() {
        // The apk location depends on whether the core runs as the host app; both paths are
        // derived from `name`, not `packageName`.
        if (RayboxCore.getInstance().isHostApp()) {
            return StoragePaths.getAppBaseApk(name).getPath();
        }
        return StoragePaths.getOuterAppBaseApk(name).getPath();
    }

    /**
     * Users without a stored entry count as not hidden, so only stored entries with `hidden` set
     * add to the count.
     */
    public int getHiddenUserCount() {
        int count = 0;
        for (int i = 0; i < userStates.size(); i++) {
            int userId = userStates.keyAt(i);
            RxPackageUserState userState = getUserState(userId);
            if (userState.hidden) count++;
        }
        return count;
    }

    public boolean isInstalledInHost() {
        // True when the package's primary ABI has the same bitness as the core's. Example: both
        // 64-bit gives true.
        String vpnAbi = RayboxCore.getInstance().getPrimaryAbi();
        if (AbiUtils.isSameBitness(vpnAbi, primaryCpuAbi)) {
            return true;
        }
        return false;
    }

    public int getAppMode() {
        return appMode;
    }

    public boolean isMissingOnHost() {
        return !isInstalledInHost();
    }

    public boolean isComponentEnabled(ComponentInfo componentInfo, int flags, int userId) {
        // `MATCH_DISABLED_COMPONENTS` makes every component count as enabled; otherwise
        // `AppStateRecorder` decides.
        if ((flags & PackageManager.MATCH_DISABLED_COMPONENTS) != 0) {
            return true;
        }
        return AppStateRecorder.isComponentEnabled(componentInfo, flags, userId);
    }

    /**
     * False for users with no stored entry, because `getUserState` returns a default record.
     */
    public boolean isHidden(int userId) {
        return getUserState(userId).hidden;
    }

    public void setHidden(int userId, boolean hidden) {
        getOrCreateUserState(userId).hidden = hidden;
    }

    public RxPackageUserState getOrCreateUserState(int userId) {
        RxPackageUserState state = userStates.get(userId);
        if (state == null) {
            state = new RxPackageUserState();
            userStates.put(userId, state);
        }
        return state;
    }

    public void setInstalled(int userId, boolean installed) {
        getOrCreateUserState(userId).installed = installed;
    }

    public boolean isInstalled(int userId) {
        return getUserState(userId).installed;
    }

    public void setUserState(int userId, boolean installed, boolean stopped, boolean hidden) {
        RxPackageUserState state = getOrCreateUserState(userId);
        state.installed = installed;
        state.stopped = stopped;
        state.hidden = hidden;
    }

    public RxPackageUserState getUserState(int userId) {
        // Returns a new all-false record for unknown users without storing it, so changes made to
        // that object are lost; use `getOrCreateUserState` to change state.
        RxPackageUserState state = userStates.get(userId);
        if (state == null) {
            state = new RxPackageUserState();
        }
        return state;
    }

    public void removeUserState(int userId) {
        userStates.delete(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(appId);
        parcel.writeInt(versionCode);
        parcel.writeSparseArray(userStates);
        parcel.writeString(packageName);
        parcel.writeLong(firstInstallTime);
        parcel.writeLong(lastUpdateTime);
        parcel.writeString(primaryCpuAbi);
        parcel.writeInt(appMode);
    }
}
