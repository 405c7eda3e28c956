/*
 * Rebuilds a GeofencingRequest from a Parcel laid out as numbered fields. The loop reads headers
 * until the object's end position and stores fields 1 to 4 by id. Unknown ids are skipped, the end
 * is checked, and the request is constructed from whatever was read.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.GeofencingRequest;

import java.util.ArrayList;

import app.parcel.ParcelFieldReader;

public final class GeofencingRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the end position that bounds the read loop below.
        int end = ParcelFieldReader.beginObject(parcel);
        // These starting values apply when a field is absent: a null list, 0, an empty string and
        // null.
        ArrayList arrayList = null;
        String field3 = "";
        int field2 = 0;
        String field4 = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(header)) {
                case 1:
                    // Each list element is rebuilt through zzbe.CREATOR.
                    arrayList = ParcelFieldReader.readTypedList(parcel, header, zzbe.CREATOR);
                    break;
                case 2:
                    field2 = ParcelFieldReader.readInt(parcel, header);
                    break;
                case 3:
                    field3 = ParcelFieldReader.readString(parcel, header);
                    break;
                case 4:
                    field4 = ParcelFieldReader.readString(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets parcels carrying extra fields still parse.
                    ParcelFieldReader.skipField(parcel, header);
                    break;
            }
        }
        // Runs only after the loop stops at or past end.
        ParcelFieldReader.checkEnd(parcel, end);
        return new GeofencingRequest(arrayList, field2, field3, field4);
    }

    @Override
    public final Object[] newArray(int size) {
        // Supplies a typed array of the requested size, as Parcelable.Creator requires.
        return new GeofencingRequest[size];
    }
}
