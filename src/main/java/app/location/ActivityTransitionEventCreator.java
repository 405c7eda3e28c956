/*
 * Reads an ActivityTransitionEvent from a tagged parcel: fields 1 and 2 are ints, field 3 a long,
 * and any other id is skipped.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.ActivityTransitionEvent;

public final class ActivityTransitionEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginObject = ParcelFieldReader.beginObject(parcel);
        long j = 0L;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            // Fields can arrive in any order; a parcel with only fields 3 and 1 gives (field1, 0,
            // field3), with the missing int left at zero.
            if (fieldId == 1) {
                i = ParcelFieldReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                i2 = ParcelFieldReader.readInt(parcel, readHeader);
            } else if (fieldId != 3) {
                ParcelFieldReader.skipField(parcel, readHeader);
            } else {
                j = ParcelFieldReader.readLong(parcel, readHeader);
            }
        }
        ParcelFieldReader.checkEnd(parcel, beginObject);
        // The long from field 3 goes last even though it is declared first.
        return new ActivityTransitionEvent(i, i2, j);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityTransitionEvent[i];
    }
}
