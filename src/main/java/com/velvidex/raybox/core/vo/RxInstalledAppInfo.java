/*
 * Describes an installed app (package, label, icon, version, split flag, ABI, app id and Xposed
 * module data). It resolves the app's APK paths and ApplicationInfo through RayboxCore,
 * StoragePaths and RxPackageManager. When written to a Parcel, the icon is flattened to a Bitmap
 * with DrawableBitmapConverter and the RayboxCore context. When read, the Bitmap is turned back
 * into a Drawable. refreshData reloads the label and icon from the first user that has the
 * package.
 */
package com.velvidex.raybox.core.vo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxPackageManager;
import com.velvidex.raybox.DrawableBitmapConverter;
import com.velvidex.raybox.RxAppManager;
import com.velvidex.raybox.RxTextUtils;
import com.velvidex.raybox.StoragePaths;

import java.io.File;

public class RxInstalledAppInfo implements Parcelable {

    public String packageName;
    public Drawable icon;
    public String name;

    public int versionCode;
    public String versionName;

    public boolean isSplitApp;

    public String primaryCpuAbi;
    public int appId;
    public RxPackage.XposedModule xposedModule;

    /**
     * versionCode and versionName are not set here, so they stay 0 and null until assigned.
     */
    public RxInstalledAppInfo(String packageName, Drawable icon, String primaryCpuAbi, int appId, String name, boolean isSplitApp, RxPackage.XposedModule xposedModule) {
        this.packageName = packageName;
        this.icon = icon;
        this.primaryCpuAbi = primaryCpuAbi;
        this.appId = appId;
        this.name = name;
        this.isSplitApp = isSplitApp;
        this.xposedModule = xposedModule;
    }

    public String getApkPath(){
        // This form asks RayboxCore whether the package is disabled and picks the path from the
        // answer.
        boolean disabled = RayboxCore.getInstance().isPackageDisabled(packageName);
        return getApkPath(disabled);
    }

    public String getApkPath(boolean disabled){
        // A disabled package resolves to the outer data base APK, and an enabled package resolves
        // to the data base APK.
        File file = disabled ? StoragePaths.getOuterDataBaseApk(packageName) : StoragePaths.getDataBaseApk(packageName);
        return file.getPath();
    }

    public RxInstalledAppInfo(Parcel in) {
        packageName = in.readString();
        primaryCpuAbi = in.readString();
        appId = in.readInt();
        // Reads mirror writeToParcel's order: package, ABI, app id, icon bitmap, name, split flag,
        // version code, Xposed module, version name.
        Bitmap bitmap = in.readParcelable(RxInstalledAppInfo.class.getClassLoader());
        icon = DrawableBitmapConverter.bitmapToDrawable(bitmap);
        name = in.readString();
        isSplitApp = in.readByte() != 0;
        versionCode = in.readInt();
        xposedModule = in.readParcelable(RxPackage.XposedModule.class.getClassLoader());
        versionName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(primaryCpuAbi);
        dest.writeInt(appId);
        // A Drawable is not Parcelable, so the icon is converted to a Bitmap first, using the
        // RayboxCore context.
        Bitmap bitmap = DrawableBitmapConverter.drawableToBitmap(icon, null, RayboxCore.getInstance().getContext());
        dest.writeParcelable(bitmap, flags);

        dest.writeString(name);
        dest.writeByte((byte) (isSplitApp ? 1 : 0));
        dest.writeInt(versionCode);
        dest.writeParcelable(xposedModule, flags);
        dest.writeString(versionName);
    }

    public static final Creator<RxInstalledAppInfo> CREATOR = new Creator<RxInstalledAppInfo>() {
        @Override
        public RxInstalledAppInfo createFromParcel(Parcel in) {
            return new RxInstalledAppInfo(in);
        }

        @Override
        public RxInstalledAppInfo[] newArray(int size) {
            return new RxInstalledAppInfo[size];
        }
    };

    public ApplicationInfo getApplicationInfo(int userId){
        // Flags are 0, so no optional fields are requested. refreshData checks the result for
        // null.
        return RxPackageManager.getInstance().getApplicationInfo(packageName, 0, userId);
    }

    public String getBaseCodePath(){
        // The host app takes the APK from the app base path, and any other process takes the outer
        // app base path.
        if(RayboxCore.getInstance().isHostApp()){
            return StoragePaths.getAppBaseApk(packageName).getAbsolutePath();
        }else {
            return StoragePaths.getOuterAppBaseApk(packageName).getAbsolutePath();
        }

    }

    /**
     * Same check as in RxClientSettings: the result is true only when primaryCpuAbi matches the
     * host's primary ABI.
     */
    public boolean isMainPackageApp(){
        String mainABI = RayboxCore.getInstance().getPrimaryAbi();
        if(RxTextUtils.equals(mainABI, primaryCpuAbi)){
            return true;
        }

        return false;
    }

    /**
     * Reloads label and icon from the first user that has the package installed; an empty user
     * list keeps the old label and icon.
     */
    public void refreshData() {
        int[] userIds = RxAppManager.getInstance().getUserIds(packageName);
        if (userIds.length == 0) {
            return;
        }
        int userId = userIds[0];
        PackageItemInfo packageItemInfo = getApplicationInfo(userId);
        if(packageItemInfo == null){
            return;
        }
        // The label and icon are loaded through the PackageManager of the RayboxCore context.
        PackageManager pm = RayboxCore.getInstance().getContext().getPackageManager();
        name = packageItemInfo.loadLabel(pm).toString();
        icon = packageItemInfo.loadIcon(pm);
    }
}
