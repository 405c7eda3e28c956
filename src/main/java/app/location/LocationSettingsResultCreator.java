/*
 * Rebuilds a LocationSettingsResult from an id-tagged Parcel. createFromParcel reads the
 * header-given end offset, then fills a Status from id 1 and LocationSettingsStates from id 2,
 * each through its own CREATOR. It skips every other id, calls checkEnd and builds the result.
 * newArray makes typed arrays.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public final class LocationSettingsResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        // Either part stays null when its id is absent, and the result is still constructed with
        // that null.
        Status status = null;
        LocationSettingsStates locationSettingsStates = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelFieldReader.skipField(parcel, readHeader);
                } else {
                    locationSettingsStates = ParcelFieldReader.readParcelable(parcel, readHeader, LocationSettingsStates.CREATOR);
                }
            } else {
                status = ParcelFieldReader.readParcelable(parcel, readHeader, Status.CREATOR);
            }
        }
        // The same end offset returned by beginObject is passed here after the loop stops.
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        return new LocationSettingsResult(status, locationSettingsStates);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationSettingsResult[i];
    }
}
