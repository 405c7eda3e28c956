/*
 * Rebuilds a ModuleInstallResponse from a Parcel. It reads field 1 as the int session id and field
 * 2 as the already-installed flag until the end offset from beginObject, and skips other ids.
 */
package moduleinstall;

import app.parcel.ParcelFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

/** Creator for {@link ModuleInstallResponse}. */
public final class ModuleInstallResponseCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelFieldReader.beginObject(parcel);
    // Missing fields keep 0 and false, so a parcel with only field 2 set to true yields (0, true).
    int sessionId = 0;
    boolean alreadyInstalled = false;

    while (parcel.dataPosition() < end) {
      int key = ParcelFieldReader.readHeader(parcel);
      switch (ParcelFieldReader.getFieldId(key)) {
        case 1:
          sessionId = ParcelFieldReader.readInt(parcel, key);
          break;

        case 2:
          alreadyInstalled = ParcelFieldReader.readBoolean(parcel, key);
          break;

        default:
          ParcelFieldReader.skipField(parcel, key);
      }
    }
    ParcelFieldReader.checkEnd(parcel, end);
    return new ModuleInstallResponse(sessionId, alreadyInstalled);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ModuleInstallResponse[size];
  }
}
