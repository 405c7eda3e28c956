/*
 * Reads a DetectedActivity from a tagged parcel holding two int fields, ids 1 and 2, passed to the
 * constructor in that order.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int i = 0;
        int beginObject = ParcelFieldReader.beginObject(parcel);
        int i2 = 0;
        // Reading stops at the end position from beginObject; ids other than 1 or 2 are skipped,
        // and a repeated id overwrites the earlier value, so two field-1 entries keep the second.
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelFieldReader.skipField(parcel, readHeader);
                } else {
                    i2 = ParcelFieldReader.readInt(parcel, readHeader);
                }
            } else {
                i = ParcelFieldReader.readInt(parcel, readHeader);
            }
        }
        ParcelFieldReader.checkEnd(parcel, beginObject);
        return new DetectedActivity(i, i2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DetectedActivity[i];
    }
}
