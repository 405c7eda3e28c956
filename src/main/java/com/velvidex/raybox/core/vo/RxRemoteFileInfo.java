/*
 * Records a file's path and whether it was a directory when the object was built, so the result
 * can go through a Parcel without touching the file again. The File constructor checks the disk
 * once, and a path that does not exist gives false.
 */
package com.velvidex.raybox.core.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class RxRemoteFileInfo implements Parcelable {

    public RxRemoteFileInfo(File file) {
        this.isDirectory = file.isDirectory();
        this.path = file.getPath();

    }
    /**
     * Reads the path and then the directory flag as a byte, the order writeToParcel writes them;
     * any nonzero byte means true.
     */
    public RxRemoteFileInfo(Parcel in) {
        path = in.readString();
        isDirectory = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isDirectory ? 1 : 0));
    }


    public static final Creator<RxRemoteFileInfo> CREATOR = new Creator<RxRemoteFileInfo>() {
        @Override
        public RxRemoteFileInfo createFromParcel(Parcel in) {
            return new RxRemoteFileInfo(in);
        }

        @Override
        public RxRemoteFileInfo[] newArray(int size) {
            return new RxRemoteFileInfo[size];
        }
    };

    public boolean isDirectory;
    public String path;
}
