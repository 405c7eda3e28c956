/*
 * Defines a Binder interface for four operations on named handles: release one, bind one to a
 * path, and open or query one with an int flag, getting a long back. A caller gets an
 * implementation through Stub.asInterface, which hands back the object itself when it lives in
 * this process and otherwise wraps the binder in Proxy2. Proxy2 writes the descriptor token and
 * the arguments into a Parcel and sends them under a transaction code. Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the real method and writes the reply.
 * DefaultImpl answers every call with nothing or zero.
 */
package com.velvidex.raybox;

public interface IRxFileHandleManager extends android.os.IInterface {

    /**
     * Both ends must use this exact string: Proxy2 writes it as the interface token, onTransact
     * enforces it, and it is also the reply to INTERFACE_TRANSACTION.
     */
    java.lang.String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxFileHandleManager";

    public static abstract class Stub extends android.os.Binder implements com.velvidex.raybox.IRxFileHandleManager {

        /**
         * The four codes run upward from FIRST_CALL_TRANSACTION and are shared by Proxy2 and
         * onTransact; changing one value sends a caller using the old code to a different method
         * or to the default branch.
         */
        public static final int TRANSACTION_releaseHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_bindHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_openHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public static final int TRANSACTION_queryHandle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it,
            // so in-process callers of asInterface get it directly with no parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.velvidex.raybox.IRxFileHandleManager
         * interface, generating a proxy if needed.
         */
        public static com.velvidex.raybox.IRxFileHandleManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This gives a non-null result only when the binder is a local object attached under
            // the same descriptor.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.velvidex.raybox.IRxFileHandleManager))) {
                return ((com.velvidex.raybox.IRxFileHandleManager) iin);
            }
            // A binder from another process gets a proxy, so every call becomes a transaction.
            return new com.velvidex.raybox.IRxFileHandleManager.Stub.Proxy2(obj);
        }

        @java.lang.Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @java.lang.Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Only user call codes carry the interface token; enforceInterface reads it and throws
            // a SecurityException on a mismatch, before any argument is read.
            if ((code >= android.os.IBinder.FIRST_CALL_TRANSACTION) && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION lies outside the call range, so it is answered here without a
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_releaseHandle: {
                    java.lang.String _arg0;
                    // Arguments are read in exactly the order Proxy2 writes them; reordering one
                    // side alone would misread the parcel.
                    _arg0 = data.readString();
                    this.releaseHandle(_arg0);
                    // The no-exception header goes first because Proxy2 calls readException before
                    // reading any result.
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_bindHandle: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    this.bindHandle(_arg0, _arg1);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_openHandle: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _result = this.openHandle(_arg0, _arg1);
                    reply.writeNoException();
                    // The long result follows the header, matching the readException-then-readLong
                    // sequence in Proxy2.openHandle.
                    reply.writeLong(_result);
                    break;
                }
                case TRANSACTION_queryHandle: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    long _result = this.queryHandle(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    break;
                }
                default: {
                    // Unknown codes go to Binder, which handles its own system codes and otherwise
                    // reports the transaction as not handled.
                    return super.onTransact(code, data, reply, flags);
                }
            }
            // Returning true tells the caller that the code was recognised and the reply is valid.
            return true;
        }

        public static class Proxy2 implements com.velvidex.raybox.IRxFileHandleManager {

            public android.os.IBinder mRemote;

            public Proxy2(android.os.IBinder remote) {
                mRemote = remote;
            }

            @java.lang.Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @java.lang.Override
            public void releaseHandle(java.lang.String handleName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(handleName);
                    // Flag 0 makes this a blocking two-way call that waits for the remote
                    // onTransact to finish; the returned status is not checked.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_releaseHandle, _data, _reply, 0);
                    // An exception that the remote side recorded in the reply is rethrown here, so
                    // a failure there surfaces as that exception rather than as a bad value.
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @java.lang.Override
            public void bindHandle(java.lang.String handleName, java.lang.String path) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(handleName);
                    _data.writeString(path);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_bindHandle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @java.lang.Override
            public long openHandle(java.lang.String handleName, int flag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(handleName);
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_openHandle, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException succeeds, so an error never
                    // yields a garbage long.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @java.lang.Override
            public long queryHandle(java.lang.String handleName, int flag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(handleName);
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_queryHandle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * DefaultImpl does nothing: the void calls return at once, openHandle and queryHandle give 0,
     * and asBinder gives null, so it has no binder to pass to another process.
     */
    public static class DefaultImpl implements com.velvidex.raybox.IRxFileHandleManager {

        @java.lang.Override
        public void releaseHandle(java.lang.String handleName) throws android.os.RemoteException {
        }

        @java.lang.Override
        public void bindHandle(java.lang.String handleName, java.lang.String path) throws android.os.RemoteException {
        }

        @java.lang.Override
        public long openHandle(java.lang.String handleName, int flag) throws android.os.RemoteException {
            return 0L;
        }

        @java.lang.Override
        public long queryHandle(java.lang.String handleName, int flag) throws android.os.RemoteException {
            return 0L;
        }

        @java.lang.Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public void releaseHandle(java.lang.String handleName) throws android.os.RemoteException;

    public void bindHandle(java.lang.String handleName, java.lang.String path) throws android.os.RemoteException;

    public long openHandle(java.lang.String handleName, int flag) throws android.os.RemoteException;

    public long queryHandle(java.lang.String handleName, int flag) throws android.os.RemoteException;
}
