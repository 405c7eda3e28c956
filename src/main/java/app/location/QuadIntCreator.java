/*
 * Rebuilds a zzbx from a Parcel holding up to four int fields with ids 1 to 4, skipping any other
 * id.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbx;

import app.parcel.ParcelFieldReader;

public final class QuadIntCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        // Any field missing from the parcel stays 0.
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        int field4 = 0;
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
                    field3 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 4:
                    field4 = ParcelFieldReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped so that extra fields do not break parsing.
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        // Runs after the loop reaches the object's end position.
        ParcelFieldReader.checkEnd(parcel, end);
        // Arguments follow field-id order; a parcel holding only field 3 with value 5 yields
        // zzbx(0, 0, 5, 0).
        return new zzbx(field1, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbx[size];
    }
}
