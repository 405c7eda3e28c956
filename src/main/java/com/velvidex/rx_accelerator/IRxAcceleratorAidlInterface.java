/*
 * The binder between RxAcceleratorManager (app process) and RxAcceleratorService (":vpn"
 * process), in the form the AIDL compiler gives to IRxAcceleratorAidlInterface.aidl.
 */
package com.velvidex.rx_accelerator;

import com.velvidex.rx_accelerator.models.AcceleratorInfo;

public interface IRxAcceleratorAidlInterface extends android.os.IInterface {
    boolean isRunning() throws android.os.RemoteException;

    boolean isActive() throws android.os.RemoteException;

    void setEnabled(boolean enabled) throws android.os.RemoteException;

    void setTargetPackage(String pkgName) throws android.os.RemoteException;

    int startAccelerator(AcceleratorInfo info) throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IRxAcceleratorAidlInterface {
        static final String DESCRIPTOR = "com.velvidex.rx_accelerator.IRxAcceleratorAidlInterface";
        static final int TRANSACTION_isRunning = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isActive = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setEnabled = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setTargetPackage = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startAccelerator = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stop = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRxAcceleratorAidlInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRxAcceleratorAidlInterface) {
                return (IRxAcceleratorAidlInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isRunning:
                    boolean running = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    return true;
                case TRANSACTION_isActive:
                    boolean active = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                case TRANSACTION_setEnabled:
                    this.setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setTargetPackage:
                    this.setTargetPackage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startAccelerator:
                    AcceleratorInfo info = data.readInt() != 0 ? AcceleratorInfo.CREATOR.createFromParcel(data) : null;
                    int result = this.startAccelerator(info);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_stop:
                    this.stop();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRxAcceleratorAidlInterface {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            private android.os.Parcel call(int code, android.os.Parcel data) throws android.os.RemoteException {
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | android.os.RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private android.os.Parcel obtain() {
                android.os.Parcel data = android.os.Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private boolean readBoolean(int code) throws android.os.RemoteException {
                android.os.Parcel reply = call(code, obtain());
                boolean value = reply.readInt() != 0;
                reply.recycle();
                return value;
            }

            @Override
            public boolean isRunning() throws android.os.RemoteException {
                return readBoolean(TRANSACTION_isRunning);
            }

            @Override
            public boolean isActive() throws android.os.RemoteException {
                return readBoolean(TRANSACTION_isActive);
            }

            @Override
            public void setEnabled(boolean enabled) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeInt(enabled ? 1 : 0);
                call(TRANSACTION_setEnabled, data).recycle();
            }

            @Override
            public void setTargetPackage(String pkgName) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                data.writeString(pkgName);
                call(TRANSACTION_setTargetPackage, data).recycle();
            }

            @Override
            public int startAccelerator(AcceleratorInfo info) throws android.os.RemoteException {
                android.os.Parcel data = obtain();
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                android.os.Parcel reply = call(TRANSACTION_startAccelerator, data);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public void stop() throws android.os.RemoteException {
                call(TRANSACTION_stop, obtain()).recycle();
            }
        }
    }
}
