/*
 * Rebuilds a LocationResult from a Parcel, reading only field 1 as a list of Location objects and
 * skipping every other field id.
 */
package app.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import app.parcel.ParcelFieldReader;

public final class LocationResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelFieldReader.beginObject(parcel);
        // The value of LocationResult.OoOoooO0oO00 is kept when field 1 is absent.
        List locations = LocationResult.OoOoooO0oO00;
        while (parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            if (ParcelFieldReader.getFieldId(header) != 1) {
                ParcelFieldReader.skipField(parcel, header);
            } else {
                // If field 1 appears more than once, the last list read wins.
                locations = ParcelFieldReader.readTypedList(parcel, header, Location.CREATOR);
            }
        }
        ParcelFieldReader.checkEnd(parcel, end);
        return new LocationResult(locations);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationResult[size];
    }
}
