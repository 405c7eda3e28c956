// Stand-in for the Play services SDK's binder proxy base (com.google.android.gms.internal.common,
// under the name its callers use; not on Maven Central): writes the interface token, transacts and
// reads the remote exception.
package com.google.android.gms.internal.common;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class OOOOO0O_2 implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected OOOOO0O_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A new request parcel holding the interface token. */
    protected final Parcel Oo0OOOO() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the request and returns the reply, after reading any exception the remote side wrote. */
    protected final Parcel OoOoo(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /** Sends the request one-way, without a reply. */
    protected final void o0oo0OO00o0o(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
