/*
 * Reads a LocationSettingsStates from a tagged parcel of six boolean fields, ids 1 to 6, skipping
 * any other id and leaving absent flags false.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsStatesCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginObject = ParcelFieldReader.beginObject(parcel);
        // Locals are declared in reverse: z holds field 6 and z6 holds field 1.
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        boolean z4 = false;
        boolean z5 = false;
        boolean z6 = false;
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            // Here break leaves only the switch, so the while loop goes on to the next header
            // until the end position is reached.
            switch (ParcelFieldReader.getFieldId(readHeader)) {
                case 1:
                    z6 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 2:
                    z5 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    z4 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    z3 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 5:
                    z2 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    z = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    ParcelFieldReader.skipField(parcel, readHeader);
                    break;
            }
        }
        ParcelFieldReader.checkEnd(parcel, beginObject);
        // Arguments run in field-id order: a parcel with fields 1 and 6 true gives (true, false,
        // false, false, false, true).
        return new LocationSettingsStates(z6, z5, z4, z3, z2, z);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationSettingsStates[i];
    }
}
