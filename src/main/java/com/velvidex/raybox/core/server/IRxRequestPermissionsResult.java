package com.velvidex.raybox.core.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that returns permission-request results across processes; both calls return a
 * boolean to the caller.
 */
public interface IRxRequestPermissionsResult extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.server.IRxRequestPermissionsResult";

    boolean onFinish(int requestCode) throws RemoteException;

    boolean onResult(int requestCode, String[] permissions, int[] grantResults,
                     int vpid) throws RemoteException;

    abstract class Stub extends Binder implements IRxRequestPermissionsResult {
        /**
         * The transaction codes are swapped relative to declaration order: onResult is +0 and
         * onFinish is +1. Proxy and Stub must keep them matched.
         */
        static final int TRANSACTION_onFinish = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, "com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a Proxy; a
         * null binder gives null.
         */
        public static IRxRequestPermissionsResult asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface("com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRxRequestPermissionsResult)) {
                return new Proxy(obj);
            }
            return (IRxRequestPermissionsResult) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean zOnResult;
            // Call transactions must begin with the interface token; enforceInterface throws if
            // the caller wrote a different one.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface("com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
            }
            // This code asks for the interface descriptor; the reply is just the descriptor
            // string.
            if (i == 1598968902) {
                parcel2.writeString("com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
                return true;
            }
            switch (i) {
                case TRANSACTION_onResult:
                    // The arguments are read in the exact order Proxy.onResult writes them: code,
                    // permissions, grant results, vpid.
                    zOnResult = onResult(parcel.readInt(), parcel.createStringArray(), parcel.createIntArray(), parcel.readInt());
                    parcel2.writeNoException();
                    // The boolean travels as an int, 1 or 0, and the proxy reads any non-zero
                    // value as true.
                    parcel2.writeInt(zOnResult ? 1 : 0);
                    return true;
                case TRANSACTION_onFinish:
                    zOnResult = onFinish(parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(zOnResult ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class Proxy implements IRxRequestPermissionsResult {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.velvidex.raybox.core.server.IRxRequestPermissionsResult";
            }

            /**
             * This is a synchronous call (flags 0) that blocks until the remote returns. Remote
             * exceptions are rethrown by readException.
             */
            public boolean onResult(int i, String[] strArr, int[] iArr, int i2) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
                    parcelObtain.writeInt(i);
                    parcelObtain.writeStringArray(strArr);
                    parcelObtain.writeIntArray(iArr);
                    parcelObtain.writeInt(i2);
                    this.mRemote.transact(Stub.TRANSACTION_onResult, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt() != 0;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            public boolean onFinish(int i) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken("com.velvidex.raybox.core.server.IRxRequestPermissionsResult");
                    parcelObtain.writeInt(i);
                    this.mRemote.transact(Stub.TRANSACTION_onFinish, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt() != 0;
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation that reports false for every call and has no binder.
     */
    class Default implements IRxRequestPermissionsResult {
        public IBinder asBinder() {
            return null;
        }

        public boolean onResult(int i, String[] strArr, int[] iArr, int i2) throws RemoteException {
            return false;
        }

        public boolean onFinish(int i) throws RemoteException {
            return false;
        }
    }
}
