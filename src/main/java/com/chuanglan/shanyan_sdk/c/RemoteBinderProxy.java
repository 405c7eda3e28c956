/*
 * Wraps an IBinder as a client-side proxy that sends up to three string arguments to a remote
 * service and reads back one string. asInterface builds the proxy and reuses a local
 * RemoteBinderProxy when the binder returns one. callRemoteString writes the descriptor token and
 * the arguments, then transacts with the caller's code.
 */
package com.chuanglan.shanyan_sdk.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

public class RemoteBinderProxy implements IInterface {
    private IBinder binder;
    private String descriptor;

    private RemoteBinderProxy(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    static RemoteBinderProxy asInterface(IBinder iBinder, String descriptor) {
        if (iBinder != null) {
            IInterface localInterface = iBinder.queryLocalInterface(descriptor);
            if (localInterface instanceof RemoteBinderProxy) {
                return (RemoteBinderProxy) localInterface;
            }
            return new RemoteBinderProxy(iBinder, descriptor);
        }
        // A null binder gives a null proxy, so callers must check before calling.
        return null;
    }

    public String callRemoteString(String arg1, String arg2, String arg3, int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(this.descriptor);
            // Null or empty arguments are skipped, not written, so later ones shift forward: with
            // arg1 empty, arg2 becomes the first string read.
            if (!TextUtils.isEmpty(arg1)) {
                data.writeString(arg1);
            }
            if (!TextUtils.isEmpty(arg2)) {
                data.writeString(arg2);
            }
            if (!TextUtils.isEmpty(arg3)) {
                data.writeString(arg3);
            }
            this.binder.transact(code, data, reply, 0);
            // This rethrows an exception reported by the remote side, so that failure also lands
            // in the catch and yields an empty string.
            reply.readException();
            return reply.readString();
        } catch (Throwable e) {
            // the parcels are only recycled when the call fails
            try {
                data.recycle();
                reply.recycle();
            } catch (Exception e1) {
            }
            return "";
        }
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
