package com.velvidex.raybox.core.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sandbox user: id, name, flags and serial number.
 */
public class RxUserInfo implements Parcelable {
    public int id;
    public String name;
    public int flags;
    public int serialNumber;

    public RxUserInfo(int id, String name) {
        this(id, name, 0);
    }

    public RxUserInfo(int id, String name, int flags) {
        this.id = id;
        this.name = name;
        this.flags = flags;
    }

    public RxUserInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        flags = in.readInt();
        serialNumber = in.readInt();
    }

    public static final Creator<RxUserInfo> CREATOR = new Creator<RxUserInfo>() {
        @Override
        public RxUserInfo createFromParcel(Parcel in) {
            return new RxUserInfo(in);
        }

        @Override
        public RxUserInfo[] newArray(int size) {
            return new RxUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(this.flags);
        dest.writeInt(serialNumber);
    }
}
