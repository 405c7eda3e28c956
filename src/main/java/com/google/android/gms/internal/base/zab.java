/*
 * Base Binder that registers itself under a descriptor and dispatches incoming calls. Codes above
 * the last call code go to Binder's own handling first, and other codes must carry a matching
 * interface token. Anything left reaches Oo0Ooo0o0, which throws NullPointerException here unless
 * a subclass overrides it.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    public boolean Oo0Ooo0o0(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    public zab(String str) {
        attachInterface(this, str);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return Oo0Ooo0o0(code, data, reply, flags);
    }
}
