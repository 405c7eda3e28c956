/*
 * Rebuilds an ActivityTransition from a parcel of tagged fields: field 1 becomes the activity
 * type, field 2 the transition type, and any other field id is skipped. A field that never appears
 * keeps its default of 0.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.ActivityTransition;

public final class ActivityTransitionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataEnd = ParcelFieldReader.beginObject(parcel);
        int activityType = 0;
        int transitionType = 0;

        // The loop is bounded by the end offset from beginObject, so reading stops at this
        // object's end even if more data follows in the parcel.
        while(parcel.dataPosition() < dataEnd) {
            int field = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(field);
            if(fieldId != 1) {
                if(fieldId != 2) {
                    ParcelFieldReader.skipField(parcel, field);
                } else {
                    transitionType = ParcelFieldReader.readInt(parcel, field);
                }
            } else {
                activityType = ParcelFieldReader.readInt(parcel, field);
            }
        }

        ParcelFieldReader.checkEnd(parcel, dataEnd);
        return new ActivityTransition(activityType, transitionType);
    }

    @Override
    public final Object[] newArray(int i) {
        // Sized array used when a parcel holds a typed array of these objects.
        return new ActivityTransition[i];
    }
}
