/*
 * Rebuilds a zzs from a parcel of tagged fields, one local per field id 1 to 5, skipping unknown
 * ids. Absent fields keep their defaults: true, 50, 0.0F, Long.MAX_VALUE and Integer.MAX_VALUE.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.zzs;

public final class LocationRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataEnd = ParcelFieldReader.beginObject(parcel);
        boolean waitForAccurateLocation = true;
        long interval = 50L;
        float numFastestInterval = 0.0F;
        long maxWaitTime = Long.MAX_VALUE;
        int numUpdates = Integer.MAX_VALUE;

        // Example: a parcel holding only field 2 with 1000 leaves the loop with interval 1000 and
        // every other local at its default.
        while(parcel.dataPosition() < dataEnd) {
            int field = ParcelFieldReader.readHeader(parcel);
            // Field 1 is read as a boolean, 2 and 4 as longs, 3 as a float and 5 as an int; the
            // read type must match the writer's or the values come out wrong.
            switch (ParcelFieldReader.getFieldId(field)) {
                case 1:
                    waitForAccurateLocation = ParcelFieldReader.readBoolean(parcel, field);
                    break;
                case 2:
                    interval = ParcelFieldReader.readLong(parcel, field);
                    break;
                case 3:
                    numFastestInterval = ParcelFieldReader.readFloat(parcel, field);
                    break;
                case 4:
                    maxWaitTime = ParcelFieldReader.readLong(parcel, field);
                    break;
                case 5:
                    numUpdates = ParcelFieldReader.readInt(parcel, field);
                    break;
                default:
                    ParcelFieldReader.skipField(parcel, field);
            }
        }

        ParcelFieldReader.checkEnd(parcel, dataEnd);
        // Arguments follow field ids 1 to 5 in order, so the example gives zzs(true, 1000, 0.0F,
        // Long.MAX_VALUE, Integer.MAX_VALUE).
        return new zzs(waitForAccurateLocation, interval, numFastestInterval, maxWaitTime, numUpdates);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzs[i];
    }
}
