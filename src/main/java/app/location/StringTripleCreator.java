/*
 * Rebuilds a zzbj from a Parcel carrying up to three string fields, with ids 1, 2 and 5. Any other
 * id, including 3 and 4, is skipped.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzbj;

import app.parcel.ParcelFieldReader;

public final class StringTripleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        // All three strings start empty through chained assignment, so an absent field yields an
        // empty string, not null.
        String str = "";
        String geofenceId = str;
        String requestId = geofenceId;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    requestId = ParcelFieldReader.readString(parcel, header);
                    break;
                case 2:
                    geofenceId = ParcelFieldReader.readString(parcel, header);
                    break;
                case 5:
                    str = ParcelFieldReader.readString(parcel, header);
                    break;
                default:
                    // Skipping unknown ids keeps parsing in step with the end position.
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelFieldReader.checkEnd(parcel, end);
        // Constructor order differs from field-id order: field 5 comes first, then 1, then 2.
        // Fields 1 = a, 2 = b and 5 = c yield zzbj(c, a, b).
        return new zzbj(str, requestId, geofenceId);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzbj[size];
    }
}
