/*
 * Rebuilds a SleepSegmentEvent from an id-tagged Parcel. createFromParcel reads two longs from ids
 * 1 and 2 and three ints from ids 3, 4 and 5, skips any other id, calls checkEnd with the header's
 * end offset and builds the event. newArray makes typed arrays.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;
import com.google.android.gms.location.SleepSegmentEvent;

public final class SleepSegmentEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        // All five values start at zero, so a parcel missing a field yields an event with zero in
        // that position.
        long firstLong = 0;
        long secondLong = 0;
        int firstInt = 0;
        int secondInt = 0;
        int thirdInt = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            if (fieldId == 1) {
                firstLong = ParcelFieldReader.readLong(parcel, readHeader);
            } else if (fieldId == 2) {
                secondLong = ParcelFieldReader.readLong(parcel, readHeader);
            } else if (fieldId == 3) {
                firstInt = ParcelFieldReader.readInt(parcel, readHeader);
            } else if (fieldId == 4) {
                secondInt = ParcelFieldReader.readInt(parcel, readHeader);
            } else if (fieldId != 5) {
                ParcelFieldReader.skipField(parcel, readHeader);
            } else {
                thirdInt = ParcelFieldReader.readInt(parcel, readHeader);
            }
        }
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        // Constructor order matches the id order: ids 1 and 2 become the longs, and ids 3 to 5
        // become the ints.
        return new SleepSegmentEvent(firstLong, secondLong, firstInt, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentEvent[i];
    }
}
