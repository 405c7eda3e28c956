/*
 * Rebuilds an ActivityRecognitionResult from a parcel of tagged fields: each header gives a field
 * id, the matching reader consumes that field, and unknown ids are skipped so they do not stop the
 * read.
 */
package app.location;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The value from beginObject serves as the end position: the loop reads fields until
        // dataPosition reaches it.
        int beginObject = ParcelFieldReader.beginObject(parcel);
        // Fields absent from the parcel keep these defaults, so a parcel holding only field 2
        // yields a null activity list, zero for field 3 and the int, and a null bundle.
        ArrayList createTypedList = null;
        long j = 0L;
        long j2 = 0L;
        Bundle bundle = null;
        int i = 0;
        while (parcel.dataPosition() < beginObject) {
            int readHeader = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(readHeader)) {
                case 1:
                    createTypedList = ParcelFieldReader.readTypedList(parcel, readHeader, DetectedActivity.CREATOR);
                    continue;
                case 2:
                    j = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 3:
                    j2 = ParcelFieldReader.readLong(parcel, readHeader);
                    continue;
                case 4:
                    i = ParcelFieldReader.readInt(parcel, readHeader);
                    continue;
                case 5:
                    bundle = ParcelFieldReader.readBundle(parcel, readHeader);
                    continue;
                default:
                    ParcelFieldReader.skipField(parcel, readHeader);
                    continue;
            }
        }
        ParcelFieldReader.checkEnd(parcel, beginObject);
        // Argument order follows field ids 1 to 5, not the order the locals are declared in.
        return new ActivityRecognitionResult(createTypedList, j, j2, i, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ActivityRecognitionResult[i];
    }
}
