/*
 * Binder interface with three calls, each taking a bundle and returning a bundle. Stub is the
 * receiving side: it maps transaction codes 1 to 3 onto the three methods. Proxy2 is the calling
 * side: it writes the interface token and a nullable bundle, transacts, checks for a remote
 * exception and reads the result. ParcelUtils puts an int marker before each bundle so null
 * survives the trip both ways. NullRxHostCallApp answers every call with null.
 */
package com.velvidex.raybox;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RxHostCallApp extends IInterface {

    /**
     * Written by every proxy call and checked by enforceInterface on the receiving side. Both ends
     * must use the same string.
     */
    String DESCRIPTOR = "com.velvidex.raybox.utils.bridge.IRxHostCallApp";

    /**
     * A stand-by implementation whose asBinder is null, so it can only be used in-process, never
     * sent across binder.
     */
    class NullRxHostCallApp implements RxHostCallApp {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public android.os.Bundle callHostMethod(Bundle bundle) throws RemoteException {
            return null;
        }

        @Override
        public Bundle callHostWithExtras(Bundle bundle) throws RemoteException {
            return null;
        }

        @Override
        public Bundle callHostAsync(Bundle bundle) throws RemoteException {
            return null;
        }
    }

    public abstract static class Stub extends android.os.Binder implements RxHostCallApp {

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it to
            // same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an RxHostCallApp interface, generating a proxy if
         * needed.
         */
        public static RxHostCallApp asInterface(android.os.IBinder obj) {
            // A same-process binder yields the Stub itself, so calls skip parceling. Any other
            // binder is wrapped in a new Proxy2.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof RxHostCallApp)) {
                return ((RxHostCallApp) iin);
            }
            return new Proxy2(obj);
        }

        /**
         * Proxy2 sends these codes, and onTransact switches on them, so both sides must agree.
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_callHostMethod = 1;
        public static final int TRANSACTION_callHostWithExtras = 2;
        public static final int TRANSACTION_callHostAsync = 3;

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only codes in the call range must carry the interface token. System codes such as
            // INTERFACE_TRANSACTION are handled without it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            Bundle _arg0;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads the marker and bundle, then writes no-exception before the result. The
                // proxy's readException consumes that header before reading the bundle.
                case TRANSACTION_callHostMethod: {
                    _arg0 = ParcelUtils.readParcelableRaw(data, Bundle.CREATOR);
                    android.os.Bundle _result = this.callHostMethod(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeParcelableRaw(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_callHostWithExtras: {
                    _arg0 = ParcelUtils.readParcelableRaw(data, Bundle.CREATOR);
                    Bundle _result = this.callHostWithExtras(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeParcelableRaw(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_callHostAsync: {
                    _arg0 = ParcelUtils.readParcelableRaw(data, Bundle.CREATOR);
                    Bundle _result = this.callHostAsync(_arg0);
                    reply.writeNoException();
                    ParcelUtils.writeParcelableRaw(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
            }
            // Codes outside the three calls fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy2 implements RxHostCallApp {

            /**
             * The remote binder every transaction goes through, and what asBinder returns.
             */
            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public android.os.Bundle callHostMethod(android.os.Bundle params) throws android.os.RemoteException {
                // The parcels are filled in a fixed order: token, then marker and bundle. Flags 0
                // make the transact synchronous. readException rethrows any remote failure before
                // the result is read. The finally block recycles both parcels even when the call
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeParcelableRaw(_data, params, 0);
                    remote.transact(TRANSACTION_callHostMethod, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelUtils.readParcelableRaw(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle callHostWithExtras(Bundle params) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeParcelableRaw(_data, params, 0);
                    remote.transact(TRANSACTION_callHostWithExtras, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelUtils.readParcelableRaw(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle callHostAsync(Bundle params) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                android.os.Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeParcelableRaw(_data, params, 0);
                    remote.transact(TRANSACTION_callHostAsync, _data, _reply, 0);
                    _reply.readException();
                    _result = ParcelUtils.readParcelableRaw(_reply, android.os.Bundle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    android.os.Bundle callHostMethod(android.os.Bundle bundle) throws RemoteException;

    Bundle callHostWithExtras(Bundle bundle) throws RemoteException;

    Bundle callHostAsync(Bundle bundle) throws RemoteException;

    class ParcelUtils {

        /**
         * A non-null value is written as int 1 followed by its body. Null is written as a single
         * int 0. For example, a null bundle costs four bytes, and the reader turns that 0 back
         * into null.
         */
        public static <T extends Parcelable> void writeParcelableRaw(Parcel parcel, T value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * The parcel must be positioned at the marker. Any non-zero marker means a body follows.
         */
        public static <T> T readParcelableRaw(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        /**
         * Untyped wrappers over the generic pair, for callers that hold a raw Creator or
         * Parcelable.
         */
        public static Object readParcelableObject(Parcel parcel, Parcelable.Creator creator) {
            return readParcelableRaw(parcel, creator);
        }

        public static void writeParcelableObject(Parcel parcel, Parcelable parcelable, int flags) {
            writeParcelableRaw(parcel, parcelable, flags);
        }
    }
}
