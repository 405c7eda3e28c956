/*
 * Hand-written binder interface for reading files across processes, declaring openFile and
 * listFiles. A client passes an IBinder to Stub.asInterface and gets either the local
 * implementation or a Proxy2. Proxy2 marshals each call into a Parcel holding the interface token
 * and a path string. On the service side, Stub.onTransact checks the token, dispatches on the
 * transaction code, and writes a no-exception marker followed by the result. ParcelUtils encodes a
 * possibly-null Parcelable as a presence flag plus its body, and NullRemoteFileManager answers
 * every call with null.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxRemoteFileInfo;

public interface RemoteFileManager extends IInterface {
    ParcelFileDescriptor openFile(String filePath) throws RemoteException;
    RxRemoteFileInfo[] listFiles(String folderPath) throws RemoteException;

    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxRemoteFileManager";

    public static class ParcelUtils {
        /**
         * Writes 1 and then the object, or 0 alone for null; readParcelable must read the same
         * layout. For example, a null descriptor becomes the single int 0.
         */
        public static <T extends Parcelable> void writeParcelable(Parcel dest, T val, int flags) {
            if (val != null) {
                dest.writeInt(1);
                val.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }

        public static <T> T readParcelable(Parcel dest, Parcelable.Creator<T> creator) {
            // Any non-zero flag means an object body follows; a 0 consumes only the flag and
            // yields null.
            if (dest.readInt() != 0) {
                return creator.createFromParcel(dest);
            }
            return null;
        }

        /**
         * The raw variants take an untyped Creator or Parcelable, so callers without generic types
         * use the same flag-then-body encoding.
         */
        public static Object readParcelableRaw(Parcel dest, Parcelable.Creator creator) {
            return readParcelable(dest, creator);
        }

        public static void writeParcelableRaw(Parcel dest, Parcelable parcelable, int flags) {
            writeParcelable(dest, parcelable, flags);
        }
    }

    public static abstract class Stub extends Binder implements RemoteFileManager {
        public static final int TRANSACTION_listFiles = 1;
        public static final int TRANSACTION_openFile = 2;

        /**
         * Client-side proxy. Each call obtains two Parcels and recycles both in finally, even when
         * transact or readException throws.
         */
        public static class Proxy2 implements RemoteFileManager {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public RxRemoteFileInfo[] listFiles(String folderPath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(folderPath);
                    remote.transact(TRANSACTION_listFiles, data, reply, 0);
                    // readException rethrows any exception the service wrote. It has to come
                    // before the result, because onTransact writes the no-exception header first.
                    reply.readException();
                    return reply.createTypedArray(RxRemoteFileInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ParcelFileDescriptor openFile(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    remote.transact(TRANSACTION_openFile, data, reply, 0);
                    reply.readException();
                    // Mirrors the flag-then-body layout that onTransact writes with
                    // ParcelUtils.writeParcelable, so a null result from the service arrives as
                    // null.
                    return ParcelUtils.readParcelable(reply, ParcelFileDescriptor.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface returns it without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteFileManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // If there is no local interface, or it is of another type, the proxy is used; only a
            // local RemoteFileManager is returned directly.
            if (iin == null || !(iin instanceof RemoteFileManager)) {
                return new Proxy2(obj);
            }
            return (RemoteFileManager) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is checked only for user transaction codes; system codes such as
            // INTERFACE_TRANSACTION carry no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_listFiles /*1*/:
                    RxRemoteFileInfo[] result = listFiles(data.readString());
                    reply.writeNoException();
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_openFile /*2*/:
                    ParcelFileDescriptor _result = openFile(data.readString());
                    reply.writeNoException();
                    // With PARCELABLE_WRITE_RETURN_VALUE, a ParcelFileDescriptor closes its own
                    // copy after being written, so the open descriptor passes to the caller.
                    ParcelUtils.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    // Codes other than the three above are left to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Both file queries and asBinder return null, so callers must handle a null array, a null
     * descriptor and a null binder.
     */
    class NullRemoteFileManager implements RemoteFileManager {
        @Override
        public RxRemoteFileInfo[] listFiles(String folderName) throws RemoteException {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(String filePath) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
