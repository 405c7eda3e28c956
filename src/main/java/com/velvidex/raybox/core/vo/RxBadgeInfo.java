/*
 * Holds one badge count for a package's component under a user and moves it across a Parcel. The
 * no-argument constructor sets userId to the current user and leaves the caller to fill in
 * packageName, className and count.
 */
package com.velvidex.raybox.core.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvidex.raybox.core.server.framework.RxUserHandle;

public class RxBadgeInfo implements Parcelable {
    public int userId;
    public String packageName;
    public int count;
    public String className;

    public RxBadgeInfo() {
        this.userId = RxUserHandle.getCurrentUserId();
    }

    public RxBadgeInfo(Parcel in) {
        // Reads must follow writeToParcel's order (userId, packageName, count, className).
        // Swapping the int and string reads would misparse every later field.
        userId = in.readInt();
        packageName = in.readString();
        count = in.readInt();
        className = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(packageName);
        dest.writeInt(count);
        dest.writeString(className);
    }

    public static final Creator<RxBadgeInfo> CREATOR = new Creator<RxBadgeInfo>() {
        @Override
        public RxBadgeInfo createFromParcel(Parcel in) {
            return new RxBadgeInfo(in);
        }

        @Override
        public RxBadgeInfo[] newArray(int size) {
            return new RxBadgeInfo[size];
        }
    };
}
