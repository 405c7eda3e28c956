package com.velvidex.raybox.core.server.pm.installer;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parameters of a guest PackageInstaller session (the fields of
 * PackageInstaller.SessionParams the sandbox keeps).
 */
public class RxSessionParams implements Parcelable {
    public int mode;
    public int installFlags;
    public long sizeBytes;
    public String appPackageName;
    public Bitmap appIcon;
    public String appLabel;

    public RxSessionParams(int mode) {
        this.mode = mode;
    }

    public RxSessionParams(Parcel in) {
        mode = in.readInt();
        installFlags = in.readInt();
        sizeBytes = in.readLong();
        appPackageName = in.readString();
        appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        appLabel = in.readString();
    }

    public static final Creator<RxSessionParams> CREATOR = new Creator<RxSessionParams>() {
        @Override
        public RxSessionParams createFromParcel(Parcel in) {
            return new RxSessionParams(in);
        }

        @Override
        public RxSessionParams[] newArray(int size) {
            return new RxSessionParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(installFlags);
        dest.writeLong(sizeBytes);
        dest.writeString(appPackageName);
        dest.writeParcelable(appIcon, flags);
        dest.writeString(appLabel);
    }
}
