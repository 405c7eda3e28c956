/*
 * Rebuilds a ModuleAvailabilityResponse from a Parcel. It reads tagged fields until the parcel
 * reaches the offset returned by beginObject, then passes that offset to checkEnd.
 */
package moduleinstall;

import app.parcel.ParcelFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;

/** Creator for {@link ModuleAvailabilityResponse}. */
public final class ModuleAvailabilityResponseCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelFieldReader.beginObject(parcel);
    // Fields absent from the parcel keep these defaults, so a parcel holding only field 2 with
    // value 3 yields (false, 3).
    boolean installStatus = false;
    int availabilityStatus = 0;

    while (parcel.dataPosition() < end) {
      int key = ParcelFieldReader.readHeader(parcel);
      switch (ParcelFieldReader.getFieldId(key)) {
        case 1:
          installStatus = ParcelFieldReader.readBoolean(parcel, key);
          break;

        case 2:
          availabilityStatus = ParcelFieldReader.readInt(parcel, key);
          break;

        // Unknown ids are skipped, and a repeated id overwrites the earlier value.
        default:
          ParcelFieldReader.skipField(parcel, key);
      }
    }
    ParcelFieldReader.checkEnd(parcel, end);
    return new ModuleAvailabilityResponse(installStatus, availabilityStatus);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ModuleAvailabilityResponse[size];
  }
}
