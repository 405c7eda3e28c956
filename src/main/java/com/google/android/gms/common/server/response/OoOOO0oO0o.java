/*
 * Rebuilds a zam entry from a Parcel and creates typed zam arrays. The entry holds a version code,
 * a class name and one nested FastJsonResponse.Field. createFromParcel reads tagged fields until
 * the object's end, skipping ids other than 1 to 3, then builds the entry.
 */
package com.google.android.gms.common.server.response;

import app.parcel.ParcelFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

public final class OoOOO0oO0o implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        int versionCode = 0;
        String className = null;
        FastJsonResponse.Field field = null;

        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelFieldReader.skipField(parcel, header);
                    } else {
                        // The nested Field is decoded through FastJsonResponse.Field.CREATOR and
                        // cast, and stays null if field 3 is absent.
                        field = (FastJsonResponse.Field) ParcelFieldReader.readParcelable(parcel, header, FastJsonResponse.Field.CREATOR);
                    }
                } else {
                    className = ParcelFieldReader.readString(parcel, header);
                }
            } else {
                versionCode = ParcelFieldReader.readInt(parcel, header);
            }
        }
        ParcelFieldReader.checkEnd(parcel, end);
        // A missing id leaves 0 or null in the entry.
        return new zam(versionCode, className, field);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zam[size];
    }
}
