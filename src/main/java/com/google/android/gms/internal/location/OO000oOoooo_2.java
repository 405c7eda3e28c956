/*
 * Rebuilds a zzaa from a parcel. beginObject gives the end position of the object, fields are read
 * until that position, and checkEnd then checks that the reader stopped exactly there. newArray
 * makes zzaa arrays of the given size.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import app.parcel.ParcelFieldReader;

public final class OO000oOoooo_2 implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new zzaa[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        // Stays null if field 1 is missing; if it appears twice, the later value wins.
        Status status = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            // Field 1 holds the status; all other fields are skipped.
            if (ParcelFieldReader.getFieldId(readHeader) != 1) {
                ParcelFieldReader.skipField(parcel, readHeader);
            } else {
                status = ParcelFieldReader.readParcelable(parcel, readHeader, Status.CREATOR);
            }
        }
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        return new zzaa(status);
    }
}
