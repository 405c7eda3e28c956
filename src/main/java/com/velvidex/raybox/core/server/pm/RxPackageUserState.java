/*
 * Three per-user flags for a package, each parceled as one byte (1 or 0) in the order installed,
 * stopped, hidden.
 */
package com.velvidex.raybox.core.server.pm;

import android.os.Parcel;
import android.os.Parcelable;

public class RxPackageUserState implements Parcelable {
    public boolean hidden = false;
    public boolean installed = false;
    public boolean stopped = false;

    public RxPackageUserState() {
    }

    public RxPackageUserState(Parcel parcel) {
        // Reads in write order (installed, stopped, hidden), which differs from the field
        // declaration order.
        installed = parcel.readByte() != 0;
        stopped = parcel.readByte() != 0;
        hidden = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (installed ? 1 : 0));
        parcel.writeByte((byte) (stopped ? 1 : 0));
        parcel.writeByte((byte) (hidden ? 1 : 0));
    }

    public static final Parcelable.Creator<RxPackageUserState> CREATOR = new Parcelable.Creator<RxPackageUserState>() {
        @Override
        public RxPackageUserState createFromParcel(Parcel parcel) {
            return new RxPackageUserState(parcel);
        }

        @Override
        public RxPackageUserState[] newArray(int i) {
            return new RxPackageUserState[i];
        }
    };



}
