/*
 * Defines a Binder interface through which a process reports to its parent that it is ready or has
 * exited, its status and its name. ParentProcessStub receives transactions and dispatches them by
 * code to the abstract methods, while ParentProcessProxy packs the same calls into parcels for a
 * remote binder. Both sides must use the same DESCRIPTOR, the same transaction codes and the same
 * argument order. notifyReady and setProcessName wait for a reply that carries any exception,
 * while onProcessExit and reportProcessStatus are one-way. ParentProcessImplBase supplies no-op
 * methods and no binder.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IParentProcess extends IInterface {
    /**
     * The proxy writes this token into every request, and the stub checks it before dispatching,
     * so both processes must agree on this exact string.
     */
    String DESCRIPTOR = "org.chromium.base.process_launcher.IParentProcess";

    void onProcessExit(int i) throws RemoteException;

    void notifyReady() throws RemoteException;

    void reportProcessStatus(int i, long j) throws RemoteException;

    void setProcessName(String str) throws RemoteException;

    abstract class ParentProcessStub extends Binder implements IParentProcess {
        /**
         * These codes are shared by the stub's switch and the proxy's transact calls, so changing
         * one side alone sends calls to the wrong method.
         */
        public static final int TRANSACTION_notifyReady = 3;
        public static final int TRANSACTION_onProcessExit = 1;
        public static final int TRANSACTION_reportProcessStatus = 4;
        public static final int TRANSACTION_setProcessName = 2;

        public ParentProcessStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it directly
            // when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IParentProcess asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned and called directly, and otherwise
            // the binder is wrapped in a proxy that marshals every call.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IParentProcess)) ? new ParentProcessProxy(iBinder) : (IParentProcess) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user call range carry an interface token, and enforceInterface
            // rejects a parcel whose token differs from DESCRIPTOR.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // This is IBinder.INTERFACE_TRANSACTION, the descriptor query, answered by writing
            // DESCRIPTOR into the reply.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            switch (i) {
                case 1:
                    // One-way call, so no reply is written.
                    onProcessExit(parcel.readInt());
                    return true;
                case 2:
                    setProcessName(parcel.readString());
                    // Writing "no exception" lets the proxy's readException return normally.
                    parcel2.writeNoException();
                    return true;
                case 3:
                    notifyReady();
                    parcel2.writeNoException();
                    return true;
                case 4:
                    // The int is read before the long, matching the order in which the proxy
                    // writes them.
                    reportProcessStatus(parcel.readInt(), parcel.readLong());
                    return true;
                default:
                    // Unknown codes fall through to the standard Binder handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        public static class ParentProcessProxy implements IParentProcess {
            public IBinder remote;

            public ParentProcessProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void notifyReady() throws RemoteException {
                // One parcel holds the request and one the reply, and both are recycled in
                // finally, so they go back to the pool even when transact throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(getInterfaceDescriptor());
                    this.remote.transact(ParentProcessStub.TRANSACTION_notifyReady, obtain, obtain2, 0);
                    // Rethrows in this process any exception the stub side recorded in the reply.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onProcessExit(int i) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(getInterfaceDescriptor());
                    obtain.writeInt(i);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
                    // errors on the receiving side are not reported back.
                    this.remote.transact(ParentProcessStub.TRANSACTION_onProcessExit, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public void reportProcessStatus(int i, long j) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(getInterfaceDescriptor());
                    obtain.writeInt(i);
                    obtain.writeLong(j);
                    this.remote.transact(ParentProcessStub.TRANSACTION_reportProcessStatus, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setProcessName(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(getInterfaceDescriptor());
                    obtain.writeString(str);
                    this.remote.transact(ParentProcessStub.TRANSACTION_setProcessName, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * A no-op implementation whose asBinder returns null, so it cannot be sent across processes.
     */
    class ParentProcessImplBase implements IParentProcess {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyReady() throws RemoteException {
        }

        @Override
        public void onProcessExit(int i) throws RemoteException {
        }

        @Override
        public void reportProcessStatus(int i, long j) throws RemoteException {
        }

        @Override
        public void setProcessName(String str) throws RemoteException {
        }
    }
}
