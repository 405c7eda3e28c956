/*
 * Rebuilds a ModuleInstallStatusUpdate from a Parcel, reading five tagged fields in any order
 * until the end offset from beginObject and skipping unknown ids. Fields 3 and 4 are read as
 * nullable Long objects, while fields 1, 2 and 5 are ints, and the constructor receives all five
 * in field id order, 1 through 5.
 */
package moduleinstall;

import app.parcel.ParcelFieldReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

/** Creator for {@link ModuleInstallStatusUpdate}. */
public final class ModuleInstallStatusUpdateCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelFieldReader.beginObject(parcel);
    int sessionId = 0;
    int installState = 0;
    int errorCode = 0;
    // These stay null when fields 3 or 4 are absent, whereas absent int fields become 0.
    Long bytesDownloaded = null;
    Long totalBytesToDownload = null;

    while (parcel.dataPosition() < end) {
      int key = ParcelFieldReader.readHeader(parcel);
      switch (ParcelFieldReader.getFieldId(key)) {
        case 1:
          sessionId = ParcelFieldReader.readInt(parcel, key);
          break;

        case 2:
          installState = ParcelFieldReader.readInt(parcel, key);
          break;

        case 3:
          bytesDownloaded = ParcelFieldReader.readLongObject(parcel, key);
          break;

        case 4:
          totalBytesToDownload = ParcelFieldReader.readLongObject(parcel, key);
          break;

        case 5:
          errorCode = ParcelFieldReader.readInt(parcel, key);
          break;

        default:
          ParcelFieldReader.skipField(parcel, key);
      }
    }
    ParcelFieldReader.checkEnd(parcel, end);
    return new ModuleInstallStatusUpdate(
        sessionId, installState, bytesDownloaded, totalBytesToDownload, errorCode);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ModuleInstallStatusUpdate[size];
  }
}
