/*
 * Carries one account's per-package visibility values for one user across a Parcel. The
 * constructor copies the account's name and type and copies the caller's map into a new HashMap,
 * so later changes to the caller's map do not reach this object. writeToParcel and the Parcel
 * constructor use the same field order: name, type, userId, entry count, then one key and value
 * per entry.
 */
package com.velvidex.raybox.core.vo;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RxAccountVisibility implements Parcelable{

    public String name;
    public String type;

    public int userId;

    public Map<String, Integer> visibility;



    public RxAccountVisibility(int userId, Account account, Map<String, Integer> visibility) {
        this.userId = userId;
        this.name = account.name;
        this.type = account.type;
        // A null map becomes an empty map, so writeToParcel can call size() without a null check.
        this.visibility = new HashMap<>();
        if(visibility != null) {
            this.visibility.putAll(visibility);
        }
    }

    public RxAccountVisibility(Parcel src) {
        this.name = src.readString();
        this.type = src.readString();
        this.userId = src.readInt();
        int count = src.readInt();
        // The count read here sets how many key and value pairs follow. For example, three entries
        // written gives three reads, and reading in any other order would pair keys with the wrong
        // values.
        this.visibility = new HashMap<>(count);
        for(int i=0;i<count;i++) {
            String name = src.readString();
            // readValue matches writeValue, which writes a type tag before each value, so a null
            // visibility value survives the round trip.
            Integer vis = (Integer) src.readValue(Integer.class.getClassLoader());
            this.visibility.put(name, vis);
        }
    }


    public static final Creator<RxAccountVisibility> CREATOR = new Creator<RxAccountVisibility>() {
        @Override
        public RxAccountVisibility createFromParcel(Parcel source) {
            return new RxAccountVisibility(source);
        }

        @Override
        public RxAccountVisibility[] newArray(int size) {
            return new RxAccountVisibility[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(userId);
        dest.writeInt(visibility.size());
        for(Map.Entry<String, Integer> entry : visibility.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }

    }
}
