/*
 * Reads a SleepSegmentRequest from a tagged parcel: field 1 is a typed list of zzbx entries, field
 * 2 an int, and other ids are skipped.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzbx;

import java.util.ArrayList;

public final class SleepSegmentRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginObject = ParcelFieldReader.beginObject(parcel);
        int i = 0;
        // If field 1 is absent the list stays null rather than empty, and the int defaults to
        // zero; a parcel with only field 2 set to 3 yields (null, 3).
        ArrayList createTypedList = null;
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            int fieldId = ParcelFieldReader.getFieldId(readHeader);
            if (fieldId == 1) {
                createTypedList = ParcelFieldReader.readTypedList(parcel, readHeader, zzbx.CREATOR);
            } else if (fieldId != 2) {
                ParcelFieldReader.skipField(parcel, readHeader);
            } else {
                i = ParcelFieldReader.readInt(parcel, readHeader);
            }
        }
        ParcelFieldReader.checkEnd(parcel, beginObject);
        return new SleepSegmentRequest(createTypedList, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SleepSegmentRequest[i];
    }
}
