/*
 * Parcelable record of one sync: user id, account, authority and timestamp. The parcel constructor
 * reads fields in the same order that `writeToParcel` writes them.
 */
package com.velvidex.raybox.core.server.framework;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class SyncInfo implements Parcelable {
    /**
     * Shared account that `create` fills in when no real account is given.
     */
    public static final Account DUMMY_ACCOUNT = new Account("*****", "*****");
    public final int userId;
    public final Account account;
    public final String authority;
    public final long timestamp;


    public SyncInfo(int userId, Account account, String authority, long timestamp) {
        this.userId = userId;
        this.account = account;
        this.authority = authority;
        this.timestamp = timestamp;
    }

    /**
     * Builds a new `Account` from the name and type, so the copy has its own account object. A
     * null account in `copy` throws `NullPointerException`.
     */
    public SyncInfo(SyncInfo copy) {
        userId = copy.userId;
        account = new Account(copy.account.name, copy.account.type);
        authority = copy.authority;
        timestamp = copy.timestamp;
    }

    public SyncInfo(Parcel parcel) {
        this.userId = parcel.readInt();
        // `Account` is itself parcelable, so it is read back with its own class loader.
        this.account = parcel.readParcelable(Account.class.getClassLoader());
        this.authority = parcel.readString();
        this.timestamp = parcel.readLong();
    }

    public static SyncInfo create(int userId, String authority, long timestamp) {
        return new SyncInfo(userId, DUMMY_ACCOUNT, authority, timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userId);
        parcel.writeParcelable(account, i);
        parcel.writeString(authority);
        parcel.writeLong(timestamp);
    }
    public static final Creator<SyncInfo> CREATOR = new Creator<SyncInfo>() {
        @Override
        public SyncInfo createFromParcel(Parcel parcel) {
            return new SyncInfo(parcel);
        }

        @Override
        public SyncInfo[] newArray(int i) {
            return new SyncInfo[i];
        }
    };
}
