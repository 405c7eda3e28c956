/*
 * Client-side binder proxy for the IGmsCallbacks interface: the constructor binds the remote
 * IBinder to that interface descriptor, and the bundle callback packs its arguments into a Parcel
 * and hands it to the superclass with call code 1.
 */
package app.clientsettings;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzk;
import com.google.android.gms.internal.common.OOOOO0O_2;

public final class GmsCallbacksProxy extends OOOOO0O_2 implements GmsCallbacks {
    public GmsCallbacksProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    public final void sendPayloadCallback(int i, IBinder iBinder, zzk payload) throws RemoteException {
        throw null;
    }

    @Override
    public final void sendBundleCallback(int i, IBinder iBinder, Bundle bundle) throws RemoteException {
        // The int, binder, bundle write order must match the order the receiving side reads them,
        // or the fields would misalign.
        Parcel parcel = Oo0OOOO();
        parcel.writeInt(i);
        parcel.writeStrongBinder(iBinder);
        com.google.android.gms.internal.common.Oo0o0oO0.o00O0(parcel, bundle);
        o0oo0OO00o0o(1, parcel);
    }

    @Override
    public final void sendResultCallback(int i, Bundle bundle) throws RemoteException {
        throw null;
    }
}
