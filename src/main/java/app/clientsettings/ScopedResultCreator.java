/*
 * Rebuilds a zax from a parcel holding field-tagged data: it reads where the object ends, then
 * reads one header after another and dispatches on each field id until the data position reaches
 * that end.
 */
package app.clientsettings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zax;

import app.parcel.ParcelFieldReader;

public final class ScopedResultCreator implements Parcelable.Creator  {
    public ScopedResultCreator() {
        super();
    }

    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        Scope[] scopes = null;
        int end = ParcelFieldReader.beginObject(parcel);
        // Fields missing from the parcel keep these defaults: 0 for each int and null for the
        // scope array.
        int first = 0;
        int second = 0;
        int third = 0;
        // Fields 1 to 3 are ints, field 4 is the scope array; others are skipped
        while(parcel.dataPosition() < end) {
            int header = ParcelFieldReader.readHeader(parcel);
            switch(ParcelFieldReader.getFieldId(header)) {
                case 1: {
                    first = ParcelFieldReader.readInt(parcel, header);
                    continue;
                }

                case 2: {
                    second = ParcelFieldReader.readInt(parcel, header);
                    continue;
                }

                case 3: {
                    third = ParcelFieldReader.readInt(parcel, header);
                    continue;
                }

                case 4: {
                    scopes = ParcelFieldReader.readTypedArray(parcel, header, Scope.CREATOR);
                    continue;
                }

                default: {
                    // Unknown ids are skipped using their header, so the loop stays lined up on
                    // the next field.
                    ParcelFieldReader.skipField(parcel, header);
                }
            }
        }

        ParcelFieldReader.checkEnd(parcel, end);
        return new zax(first, second, third, scopes);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        // Returns an array of the requested size whose elements all start out null.
        return new zax[size];
    }
}
