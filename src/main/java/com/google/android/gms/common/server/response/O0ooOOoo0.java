/*
 * Rebuilds FastJsonResponse.Field descriptors from a Parcel and creates typed Field arrays.
 * createFromParcel finds where the object ends, then reads tagged fields one by one into locals
 * until it reaches that end. It then hands the end position to checkEnd and passes the nine values
 * to the Field constructor.
 */
package com.google.android.gms.common.server.response;

import app.parcel.ParcelFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.converter.zaa;

public final class O0ooOOoo0 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        // These defaults of 0, false and null are what the Field receives for any id missing from
        // the parcel.
        int safeParcelFieldId = 0;
        String outputFieldName = null;
        String concreteTypeName = null;
        zaa converter = null;
        int versionCode = 0;
        boolean typeInArray = false;
        boolean typeOutArray = false;
        int typeIn = 0;
        int typeOut = 0;

        // Reading stops at the object's end and not at the parcel's end, so data after this object
        // is left for the caller.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    typeIn = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 3:
                    typeInArray = ParcelFieldReader.readBoolean(parcel, header);
                    break;
                case 4:
                    typeOut = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 5:
                    typeOutArray = ParcelFieldReader.readBoolean(parcel, header);
                    break;
                case 6:
                    outputFieldName = ParcelFieldReader.readString(parcel, header);
                    break;
                case 7:
                    safeParcelFieldId = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 8:
                    concreteTypeName = ParcelFieldReader.readString(parcel, header);
                    break;
                case 9:
                    // The converter is a nested parcelable decoded through zaa.CREATOR, and stays
                    // null when field 9 is absent.
                    converter = ParcelFieldReader.readParcelable(parcel, header, zaa.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their header, so newer writers with extra fields
                    // still decode.
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.checkEnd(parcel, end);
        // Arguments follow field ids 1 to 9 in order, so the constructor takes outputFieldName (id
        // 6) before safeParcelFieldId (id 7).
        return new FastJsonResponse.Field<>(versionCode, typeIn, typeInArray, typeOut, typeOutArray, outputFieldName, safeParcelFieldId, concreteTypeName, converter);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FastJsonResponse.Field[size];
    }
}
