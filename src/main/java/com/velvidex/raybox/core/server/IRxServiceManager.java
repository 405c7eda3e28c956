package com.velvidex.raybox.core.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for registering and looking up named service binders.
 */
public interface IRxServiceManager extends IInterface {
    String DESCRIPTOR = "com.velvidex.raybox.core.server.IRxServiceManager";

    void addService(String str, IBinder iBinder) throws RemoteException;

    IBinder getService(String str) throws RemoteException;

    abstract class Stub extends Binder implements IRxServiceManager {
        /**
         * addService is +0 and getService is +1. The Stub switch and the Proxy calls depend on
         * these values staying in sync.
         */
        public static final int TRANSACTION_addService = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static class Proxy implements IRxServiceManager {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * The name is written before the binder, the same order onTransact reads them.
             */
            public void addService(String str, IBinder iBinder) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(DESCRIPTOR);
                    parcelObtain.writeString(str);
                    parcelObtain.writeStrongBinder(iBinder);
                    this.remote.transact(Stub.TRANSACTION_addService, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }

            /**
             * Blocks until the remote replies. The result may be null when no binder is registered
             * under that name.
             */
            public IBinder getService(String str) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    parcelObtain.writeInterfaceToken(DESCRIPTOR);
                    parcelObtain.writeString(str);
                    this.remote.transact(Stub.TRANSACTION_getService, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readStrongBinder();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub directly with no parceling. Remote callers get a
         * Proxy, and a null binder gives null.
         */
        public static IRxServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IRxServiceManager)) {
                return new Proxy(obj);
            }
            return (IRxServiceManager) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // The interface token is checked for every call code before dispatch, so a mismatched
            // caller throws.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Descriptor query: it replies with the descriptor and is handled before the switch.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            switch (i) {
                case TRANSACTION_addService:
                    addService(parcel.readString(), parcel.readStrongBinder());
                    parcel2.writeNoException();
                    return true;
                case TRANSACTION_getService:
                    IBinder service = getService(parcel.readString());
                    parcel2.writeNoException();
                    // writeNoException must come before the result, because the proxy calls
                    // readException before readStrongBinder.
                    parcel2.writeStrongBinder(service);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Placeholder that ignores registrations and returns null for every lookup.
     */
    class DefaultServiceManager implements IRxServiceManager {
        public IBinder asBinder() {
            return null;
        }

        public void addService(String str, IBinder iBinder) throws RemoteException {
        }

        public IBinder getService(String str) throws RemoteException {
            return null;
        }
    }
}
