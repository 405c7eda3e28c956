/*
 * Rebuilds a WebImage from a Parcel and creates typed WebImage arrays. createFromParcel finds
 * where the object ends, reads each tagged field into a local until it reaches that end, and then
 * builds the image.
 */
package com.google.android.gms.common.images;

import app.parcel.ParcelFieldReader;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class o0oo0OO00o0o implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        int version = 0;
        int height = 0;
        Uri uri = null;
        int width = 0;

        // Field ids 1 to 4 fill locals, and any other id is skipped, so a parcel with extra fields
        // still decodes. A field that never appears keeps its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            ParcelFieldReader.skipField(parcel, header);
                        } else {
                            height = ParcelFieldReader.readInt(parcel, header);
                        }
                    } else {
                        width = ParcelFieldReader.readInt(parcel, header);
                    }
                } else {
                    uri = ParcelFieldReader.readParcelable(parcel, header, Uri.CREATOR);
                }
            } else {
                version = ParcelFieldReader.readInt(parcel, header);
            }
        }

        ParcelFieldReader.checkEnd(parcel, end);
        // Field 3 feeds width and field 4 feeds height, yet the constructor takes width before
        // height, so keep these arguments in this order.
        return new WebImage(version, uri, width, height);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WebImage[size];
    }
}
