/*
 * Rebuilds a zzbo from a Parcel holding two int fields (ids 1 and 2) and two long fields (ids 3
 * and 4). Missing ints default to 1, missing longs to -1, and other ids are skipped.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbo;

import app.parcel.ParcelFieldReader;

public final class TimedRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        // Defaults apply per missing field; a parcel holding only field 2 with value 4 yields
        // zzbo(1, 4, -1, -1).
        int field1 = 1;
        int field2 = 1;
        long field3 = -1;
        long field4 = -1;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    field1 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 2:
                    field2 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 3:
                    // Fields 3 and 4 are read as longs, so their headers must describe long-sized
                    // values.
                    field3 = ParcelFieldReader.readLong(parcel, header);
                    break;
                case 4:
                    field4 = ParcelFieldReader.readLong(parcel, header);
                    break;
                default:
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        // Runs after the loop reaches the object's end position, before the object is built.
        ParcelFieldReader.checkEnd(parcel, end);
        return new zzbo(field1, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbo[size];
    }
}
