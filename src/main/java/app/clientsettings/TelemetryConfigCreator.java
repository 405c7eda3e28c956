/*
 * Rebuilds a ConnectionTelemetryConfiguration from a parcel by reading tagged fields until the
 * object's end position is reached. Each field header carries an id that selects which local
 * variable receives the value. Fields that are absent from the parcel keep their defaults of null,
 * false or 0. The locals are then passed to the constructor in a fixed order.
 */
package app.clientsettings;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class TelemetryConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelFieldReader.beginObject(parcel);
        RootTelemetryConfiguration rootTelemetryConfiguration = null;
        int[] iArr = null;
        int[] iArr2 = null;
        boolean z = false;
        boolean z2 = false;
        int i = 0;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(readHeader)) {
                case 1:
                    rootTelemetryConfiguration = ParcelFieldReader.readParcelable(parcel, readHeader, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    z = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    z2 = ParcelFieldReader.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    iArr = ParcelFieldReader.readIntArray(parcel, readHeader);
                    break;
                case 5:
                    i = ParcelFieldReader.readInt(parcel, readHeader);
                    break;
                case 6:
                    iArr2 = ParcelFieldReader.readIntArray(parcel, readHeader);
                    break;
                default:
                    // Ids outside 1 to 6 are skipped rather than rejected, so extra fields do not
                    // stop parsing.
                    ParcelFieldReader.skipField(parcel, readHeader);
                    break;
            }
        }
        // The end position recorded at the start is passed to a final check before the object is
        // constructed.
        ParcelFieldReader.checkEnd(parcel, validateObjectHeader);
        return new ConnectionTelemetryConfiguration(rootTelemetryConfiguration, z, z2, iArr, i, iArr2);
    }

    @Override
    public final Object[] newArray(int i) {
        // This only allocates a typed array of the requested length; every slot stays null.
        return new ConnectionTelemetryConfiguration[i];
    }
}
