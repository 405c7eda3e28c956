/*
 * Rebuilds a LocationSettingsRequest from an id-tagged Parcel. createFromParcel walks the field
 * headers up to the object's end offset, filling the request list, two flags and an optional zzbj.
 * It then calls checkEnd and passes all four values to the constructor. newArray makes typed
 * arrays.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.zzbj;

import java.util.ArrayList;

public final class LocationSettingsRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        // Absent fields leave the list and extraSettings null and both flags false, and the
        // constructor receives exactly those values.
        ArrayList arrayList = null;
        zzbj extraSettings = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            // Only ids 1, 2, 3 and 5 are read; id 4 and every other id fall through to skipField.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 5) {
                            ParcelFieldReader.skipField(parcel, readHeader);
                        } else {
                            extraSettings = ParcelFieldReader.readParcelable(parcel, readHeader, zzbj.CREATOR);
                        }
                    } else {
                        secondFlag = ParcelFieldReader.readBoolean(parcel, readHeader);
                    }
                } else {
                    firstFlag = ParcelFieldReader.readBoolean(parcel, readHeader);
                }
            } else {
                // The list is read as typed elements, each one built by LocationRequest.CREATOR.
                arrayList = ParcelFieldReader.readTypedList(parcel, readHeader, LocationRequest.CREATOR);
            }
        }
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        return new LocationSettingsRequest(arrayList, firstFlag, secondFlag, extraSettings);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationSettingsRequest[i];
    }
}
