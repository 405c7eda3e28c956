/*
 * Bundles the options for an install request: whether the APK is cloned, an install flag and an
 * app mode. The setters return this so calls can be chained. Only isCloneApk, installFlag and
 * appMode cross the Parcel, in that order. hostAppPackageName is not written, so a copy read from
 * a Parcel keeps its default empty string.
 */
package com.velvidex.raybox.core.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RxInstallParams implements Parcelable {

    /**
     * param flags
     */
    public final static int FLAG_INSTALL_UPDATE_COMPARE = 0x40000000;
    /**
     * The four flag values each occupy a distinct single bit.
     */
    public final static int FLAG_INSTALL_UPDATE_FORBIDDEN = 0x20000000;
    public final static int FLAG_INSTALL_UPDATE_FORCE = 0x08000000;
    public final static int FLAG_INSTALL_NORMAL = 0x10000000;


    public final static int MODE_APP_OFFICIAL = 0;
    public final static int MODE_APP_IMPORT = 1;
    public final static int MODE_APP_OTHER = 2;

    public RxInstallParams(){}

    public boolean isCloneApk = true;
    /**
     * A new object clones the APK, uses FLAG_INSTALL_UPDATE_COMPARE and uses MODE_APP_OTHER until
     * the setters change them.
     */
    public int installFlag = FLAG_INSTALL_UPDATE_COMPARE;
    public String hostAppPackageName = "";
    public int appMode = MODE_APP_OTHER;


    public RxInstallParams(Parcel in) {
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        isCloneApk = in.readByte() != 0;
        installFlag = in.readInt();
        appMode = in.readInt();
    }

    public RxInstallParams cloneApk(boolean cloneApk){
        isCloneApk = cloneApk;
        return this;
    }

    public boolean isCloneApk(){
        return isCloneApk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCloneApk ? 1 : 0));
        dest.writeInt(installFlag);
        dest.writeInt(appMode);
    }

    public static final Creator<RxInstallParams> CREATOR = new Creator<RxInstallParams>() {
        @Override
        public RxInstallParams createFromParcel(Parcel in) {
            return new RxInstallParams(in);
        }

        @Override
        public RxInstallParams[] newArray(int size) {
            return new RxInstallParams[size];
        }
    };

    public int installFlag(){
        return installFlag;
    }

    public RxInstallParams installFlag(int flags){
        installFlag = flags;
        return this;
    }

}
