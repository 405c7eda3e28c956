/*
 * Rebuilds a LocationRequest from a Parcel written as id-tagged fields read through
 * ParcelFieldReader. createFromParcel reads the object header to get the offset where the object
 * ends, then reads field headers up to that offset, storing each known id in a local and skipping
 * the rest. It hands the same end offset to checkEnd and passes the locals to the LocationRequest
 * constructor. newArray supplies correctly typed arrays for Parcel array reads.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        // Any field missing from the parcel keeps its starting value here, so a parcel with no
        // fields yields a request built entirely from these numbers.
        int parsedInt1 = 102;
        long parsedLong1 = 3600000L;
        long parsedLong2 = 600000L;
        long parsedLong3 = Long.MAX_VALUE;
        boolean parsedBool1 = false;
        boolean parsedBool2 = false;
        int parsedInt2 = Integer.MAX_VALUE;
        long parsedLong4 = 0L;
        float parsedFloat = 0.0f;
        // validateObjectHeader is the end offset, not a flag, so the loop reads headers only while
        // the position is before it.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            // Field ids do not follow constructor order: id 4 fills parsedBool2 and id 9 fills
            // parsedBool1. If an id appears twice, the later value overwrites the earlier one.
            switch (ParcelFieldReader.getFieldId(readHeader)) {
                case 1:
                    parsedInt1 = ParcelFieldReader.readInt(parcel, readHeader);
                    continue;
                case 2:
                    parsedLong1 = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 3:
                    parsedLong2 = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 4:
                    parsedBool2 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    continue;
                case 5:
                    parsedLong3 = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 6:
                    parsedInt2 = ParcelFieldReader.readInt(parcel, readHeader);
                    continue;
                case 7:
                    parsedFloat = ParcelFieldReader.readFloat(parcel, readHeader);
                    continue;
                case 8:
                    parsedLong4 = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 9:
                    parsedBool1 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    continue;
                default:
                    // Skipping uses the size in the header, so fields that follow an unknown id
                    // are still read from the right position.
                    ParcelFieldReader.skipField(parcel, readHeader);
                    continue;
            }
        }
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        return new LocationRequest(parsedInt1, parsedLong1, parsedLong2, parsedBool2, parsedLong3, parsedInt2, parsedFloat, parsedLong4, parsedBool1);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
