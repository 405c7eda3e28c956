/*
 * Defines one binder call, callHost(String, int) returning int, with the usual Stub and Proxy
 * pair. A caller gets an IHostHelper from asInterface, which returns the local object when the
 * binder lives in the same process and otherwise wraps it in Proxy2. Proxy2 writes the interface
 * token, then the string, then the int under transaction code 1. Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the implementation. It then writes a
 * no-exception header followed by the int result. DefaultImpl answers 0 and has no binder.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHostHelper extends IInterface {
    public static final String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxHostHelper";

    abstract class Stub extends Binder implements IHostHelper {
        public static final int TRANSACTION_callHost = 1;

        public Stub() {
            // Registering the descriptor lets asInterface in the same process get this object back
            // from queryLocalInterface and skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHostHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            return (iInterface != null && iInterface instanceof IHostHelper) ? (IHostHelper) iInterface
                    : new Proxy2(obj);
        }

        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean bool = true;
            int code2 = code;
            // Only user call codes carry the interface token, so INTERFACE_TRANSACTION and other
            // system codes are handled without checking it.
            if (code2 >= FIRST_CALL_TRANSACTION && code2 <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code2) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_callHost /*1*/:
                    // Arguments are read in the order Proxy2 writes them, string then int;
                    // changing one side alone breaks the call.
                    int cmd  = callHost(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(cmd);
                    break;
                default:
                    bool = super.onTransact(code2, data, reply, flags);
                    break;
            }
            return bool;
        }

        public static class Proxy2 implements IHostHelper {
            public IBinder remote;

            public Proxy2(IBinder binder) {
                this.remote = binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int callHost(String method, int option) throws RemoteException {
                int value = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // This token equals DESCRIPTOR, which enforceInterface checks on the receiving
                    // side.
                    _data.writeInterfaceToken("com.velvidex.raybox.core.client.IRxHostHelper");
                    _data.writeString(method);
                    _data.writeInt(option);
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote in place of the result, so the
                    // int is read only on success.
                    _reply.readException();
                    value = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return value;
            }
        }
    }

    class DefaultImpl implements IHostHelper {

        @Override
        public int callHost(String method, int option) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    int callHost(String method, int option) throws RemoteException;
}
