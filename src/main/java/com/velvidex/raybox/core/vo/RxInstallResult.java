/*
 * Carries the outcome code of an install across a Parcel, and resultCode is the only field
 * written. result(int) sets the code and returns this for chaining, and result() reads the code
 * back.
 */
package com.velvidex.raybox.core.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class RxInstallResult implements Parcelable {

    public static final int INSTALL_RESULT_SUCCESS = 0;
    public static final int INSTALL_RESULT_FAILED = -1;
    public static final int INSTALL_RESULT_FILE_NOFOUND = -2;
    public static final int INSTALL_RESULT_FILE_INVALID = -3;
    public static final int INSTALL_RESULT_PARSER_FAILED = -4;
    public static final int INSTALL_RESULT_CREATE_DIR_FAILED = -5;
    public static final int INSTALL_RESULT_COPY_FILE_FAILED = -6;
    public static final int INSTALL_RESULT_EXT_SUPPORT_UNINSTALLED = -7;
    public static final int INSTALL_RESULT_NOT_ALLOWED_UPDATE = -8;

    /**
     * This success code is negative like the failure codes, so testing resultCode < 0 cannot tell
     * a successful update from a failure. Only a comparison with the named constants separates
     * them.
     */
    public static final int INSTALL_RESULT_UPDATE_SUCCESS = -9;

    /**
     * No constant here uses -10.
     */
    public static final int INSTALL_RESULT_USE_NO_PERMISSION = -11;
    public static final int INSTALL_RESULT_FIX_OBB_FAILED = -12;
    public static final int INSTALL_RESULT_NOT_ALLOWED_INSTALL = -13;

    public int resultCode;


    /**
     * A new object starts with resultCode 0, which equals INSTALL_RESULT_SUCCESS until result(int)
     * sets another value.
     */
    public RxInstallResult(){}

    public RxInstallResult(Parcel in) {
        resultCode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
    }

    public static final Creator<RxInstallResult> CREATOR = new Creator<RxInstallResult>() {
        @Override
        public RxInstallResult createFromParcel(Parcel in) {
            return new RxInstallResult(in);
        }

        @Override
        public RxInstallResult[] newArray(int size) {
            return new RxInstallResult[size];
        }
    };

    public RxInstallResult result(int result){
        resultCode = result;
        return this;
    }

    public int result(){
        return resultCode;
    }

}
