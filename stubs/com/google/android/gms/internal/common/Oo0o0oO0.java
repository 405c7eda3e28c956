// Stand-in for the Play services SDK's parcel codec (com.google.android.gms.internal.common, under
// the name its callers use; not on Maven Central).
package com.google.android.gms.internal.common;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class Oo0o0oO0 {

    private Oo0o0oO0() {
    }

    /** Writes the binder of the interface, or null. */
    public static void OO0OoO(Parcel parcel, IInterface iInterface) {
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }

    /** Writes a presence flag, then the parcelable when present. */
    public static void o00O0(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        }
    }

    /** Reads what o00O0 wrote: null when absent. */
    public static Parcelable OOOOO0O(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : (Parcelable) creator.createFromParcel(parcel);
    }

    /** Reads a boolean sent as an int. */
    public static boolean OOooOOoOOooO(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
