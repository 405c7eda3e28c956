/*
 * Rebuilds a zzs object from a parcel written as tagged fields. beginObject gives the end
 * position, and the loop reads each header and dispatches on its field id until that position is
 * reached. Ids 1 to 4 fill a string, a binder and two booleans, unknown ids are skipped, and
 * checkEnd confirms the reader stopped at the end.
 */
package app.availability;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelFieldReader;

import com.google.android.gms.common.zzs;

public final class AccountAccessorCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {

		int validatePackageName = ParcelFieldReader.beginObject(parcel);

		String host = null;
		IBinder iBinder = null;
		boolean bool1 = false;
		boolean bool2 = false;

		while (parcel.dataPosition() < validatePackageName) {
			int readHeader = ParcelFieldReader.readHeader(parcel);
			switch (ParcelFieldReader.getFieldId(readHeader)) {
				case 1: {
					host = ParcelFieldReader.readString(parcel, readHeader);
					continue;
				}
				case 2: {
					iBinder = ParcelFieldReader.readBinder(parcel, readHeader);
					continue;
				}
				case 3: {
					bool1 = ParcelFieldReader.readBoolean(parcel, readHeader);
					continue;
				}
				case 4: {
					bool2 = ParcelFieldReader.readBoolean(parcel, readHeader);
					continue;
				}
				default: {
					ParcelFieldReader.skipField(parcel, readHeader);
					continue;
				}
			}
		}

		ParcelFieldReader.checkEnd(parcel, validatePackageName);

		// Fields absent from the parcel keep their defaults, null or false.
		return new zzs(host, iBinder, bool1, bool2);
	}

	@Override
	public final Object[] newArray(int n) {
		return new zzs[n];
	}

}
