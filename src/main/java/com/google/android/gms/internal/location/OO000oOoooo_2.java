package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

/**
 * Rebuilds the result from a parcel; a missing field 1 leaves the status null.
 */
public final class OO000oOoooo_2 implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzaa[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and gives the end position of its fields.
        int validateObjectHeader = O0OoOO.oo0oOO0Oo.ooO0o0(parcel);
        Status status = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = O0OoOO.oo0oOO0Oo.O00oO(parcel);
            // Field 1 holds the status; all other fields are skipped.
            if (O0OoOO.oo0oOO0Oo.o0o00oOoo0O(readHeader) != 1) {
                O0OoOO.oo0oOO0Oo.O0OOoO(parcel, readHeader);
            } else {
                status = O0OoOO.oo0oOO0Oo.oOo0o0OoOo0(parcel, readHeader, Status.CREATOR);
            }
        }
        // Fails if reading did not stop exactly at the object's end.
        O0OoOO.oo0oOO0Oo.ooO0OO00O0(parcel, validateObjectHeader);
        return new zzaa(status);
    }
}
