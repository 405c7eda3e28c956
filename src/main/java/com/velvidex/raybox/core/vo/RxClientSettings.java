/*
 * Describes one client process (pid, uid, process and package names, CPU ABI and a binder token)
 * for passing through a Parcel. It also tells whether that process uses the host's primary ABI:
 * isMainPackageApp compares primaryCpuAbi with the ABI that RayboxCore reports, and
 * isExtPackageApp returns the opposite result.
 */
package com.velvidex.raybox.core.vo;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvidex.raybox.RayboxCore;
import com.velvidex.raybox.RxTextUtils;

public class RxClientSettings implements Parcelable {

    public int rPid;
    public int rUid;
    public String processName;
    public String packageName;
    public String primaryCpuAbi;
    public IBinder token;

    public RxClientSettings() {
    }

    public RxClientSettings(Parcel in) {
        rPid = in.readInt();
        rUid = in.readInt();
        processName = in.readString();
        packageName = in.readString();
        primaryCpuAbi = in.readString();
        // The token is read as a strong binder, so the receiver gets a live IBinder reference, not
        // a copy of data.
        token = in.readStrongBinder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isExtPackageApp(){
        return !isMainPackageApp();
    }


    /**
     * A client whose ABI differs from the host's primary ABI counts as an extension-package app
     * through isExtPackageApp.
     */
    public boolean isMainPackageApp(){
        String mainABI = RayboxCore.getInstance().getPrimaryAbi();
        if(RxTextUtils.equals(mainABI, primaryCpuAbi)){
            return true;
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rPid);
        dest.writeInt(rUid);
        dest.writeString(processName);
        dest.writeString(packageName);
        dest.writeString(primaryCpuAbi);
        dest.writeStrongBinder(token);
    }

    public static final Creator<RxClientSettings> CREATOR = new Creator<RxClientSettings>() {
        @Override
        public RxClientSettings createFromParcel(Parcel in) {
            return new RxClientSettings(in);
        }

        @Override
        public RxClientSettings[] newArray(int size) {
            return new RxClientSettings[size];
        }
    };


}
