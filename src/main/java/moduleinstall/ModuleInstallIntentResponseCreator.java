/*
 * Rebuilds a ModuleInstallIntentResponse from a Parcel. It keeps only field 1, read as a
 * PendingIntent through PendingIntent.CREATOR, and skips every other field up to the end offset.
 */
package moduleinstall;

import app.parcel.ParcelFieldReader;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;

/** Creator for {@link ModuleInstallIntentResponse}. */
public final class ModuleInstallIntentResponseCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelFieldReader.beginObject(parcel);
    // Stays null when field 1 is absent, and if field 1 repeats, the last one read wins.
    PendingIntent pendingIntent = null;

    while (parcel.dataPosition() < end) {
      int key = ParcelFieldReader.readHeader(parcel);
      if (ParcelFieldReader.getFieldId(key) != 1) {
        ParcelFieldReader.skipField(parcel, key);
      } else {
        pendingIntent = ParcelFieldReader.readParcelable(parcel, key, PendingIntent.CREATOR);
      }
    }
    ParcelFieldReader.checkEnd(parcel, end);
    return new ModuleInstallIntentResponse(pendingIntent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ModuleInstallIntentResponse[size];
  }
}
