/*
 * Defines a binder interface for a client endpoint together with the two halves that carry it
 * across processes. RxClientStub receives transactions and dispatches them to the abstract
 * methods, while RxClientStub.RxClientProxy turns each method call into a transaction on a remote
 * IBinder. Both halves share the DESCRIPTOR token and the TRANSACTION_ codes, and each method
 * writes and reads its arguments in the same order on both sides, so a change to one side must be
 * mirrored on the other. asInterface chooses between calling a local stub directly and wrapping a
 * remote binder in a proxy. ParcelUtils supplies the presence-flag encoding for nullable
 * Parcelable arguments, and EmptyRxClient answers every call with null, false or nothing.
 */
package com.velvidex.raybox;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IRxClient extends IInterface {

    /**
     * Interface token that every proxy call writes first and the stub checks; both ends must use
     * the identical string, or enforceInterface throws a SecurityException and rejects the
     * transaction.
     */
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxClient";

    IBinder getPackageBinder() throws RemoteException;

    IBinder getServiceBinder() throws RemoteException;

    void addCallback(IBinder client) throws RemoteException;

    void removeCallback(IBinder client) throws RemoteException;

    void startService(String packageName, IBinder token, Intent service) throws RemoteException;

    List getConfigList() throws RemoteException;

    IBinder getProviderBinder(ProviderInfo info) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isRegistered(IBinder callback) throws RemoteException;

    void applyConfig(Bundle config) throws RemoteException;

    void applyOptions(Bundle data) throws RemoteException;

    /**
     * Nullable Parcelable encoding: an int flag of 1 followed by the object's own data, or a lone
     * 0 for null.
     */
    class ParcelUtils {
        public static <T extends Parcelable> void writeParcelable(Parcel dest, T object, int flags) {
            if (object != null) {
                dest.writeInt(1);
                object.writeToParcel(dest, flags);
            } else {
                dest.writeInt(0);
            }
        }

        public static <T> T readParcelable(Parcel src, Parcelable.Creator<T> creator) {
            // Any nonzero flag counts as present, and the creator then consumes the object's data
            // from the current parcel position.
            return src.readInt() != 0 ? creator.createFromParcel(src) : null;
        }

        /**
         * Untyped wrappers over the two generic helpers, using the same flag layout.
         */
        public static Object readObject(Parcel src, Parcelable.Creator creator) {
            return readParcelable(src, creator);
        }

        public static void writeObject(Parcel dest, Parcelable object, int parcelableFlag) {
            writeParcelable(dest, object, parcelableFlag);
        }
    }

    /**
     * Receiving side: a concrete subclass supplies the methods, and this class unpacks incoming
     * transactions into calls on them.
     */
    abstract class RxClientStub extends Binder implements IRxClient {

        public RxClientStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, which asInterface uses to skip marshalling within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local IRxClient itself when the binder lives in this
         * process, and otherwise a new RxClientProxy, so a call on the result may be either a
         * direct call or a transaction.
         */
        public static IRxClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface ifce = binder.queryLocalInterface(DESCRIPTOR);
            if (ifce != null && ifce instanceof IRxClient) {
                return (IRxClient) ifce;
            }
            return new IRxClient.RxClientStub.RxClientProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case reads arguments in the order the proxy wrote them, calls the method, and
            // then writes a no-exception header before any result, because the proxy's
            // readException consumes that header first.
            switch (code) {
                // Answers the descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getPackageBinder: {
                    // FIRST_CALL_TRANSACTION is 1 and the codes here run from 1 to 11, so this
                    // test passes in every case and the token is always verified before any
                    // argument is read.
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    IBinder _result = this.getPackageBinder();
                    reply.writeNoException();
                    // A null result is written as a null binder and reads back as null on the
                    // proxy side.
                    reply.writeStrongBinder(_result);
                    return true;
                }

                case TRANSACTION_getServiceBinder: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    IBinder _result = this.getServiceBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }

                case TRANSACTION_addCallback: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.addCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_removeCallback: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    this.removeCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_startService: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    String _arg0;
                    _arg0 = data.readString();
                    IBinder _arg1;
                    _arg1 = data.readStrongBinder();
                    Intent _arg2;
                    // Mirrors the proxy's presence flag: 0 means a null Intent, and anything else
                    // means Intent data follows.
                    if (0 != data.readInt()) {
                        _arg2 = Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.startService(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getProviderBinder: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    // Decoded with ParcelUtils to match the proxy's writeParcelable, so a null
                    // ProviderInfo arrives as null.
                    ProviderInfo _arg0 = ParcelUtils.readParcelable(data, ProviderInfo.CREATOR);
                    IBinder _result = this.getProviderBinder(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }

                case TRANSACTION_getConfigList: {
                    // Verified without the range test, which has the same effect as in the other
                    // cases.
                    data.enforceInterface(DESCRIPTOR);
                    List _result = this.getConfigList();
                    reply.writeNoException();
                    // writeList marks a null list with -1 and writes each element with writeValue,
                    // so elements must be types Parcel can write; the proxy reads the list back
                    // with readArrayList.
                    reply.writeList(_result);
                    return true;
                }

                case TRANSACTION_isReady: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    boolean _result = this.isReady();
                    reply.writeNoException();
                    // Booleans travel as 1 or 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_isRegistered: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    IBinder _arg0 = data.readStrongBinder();
                    boolean _result = this.isRegistered(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_applyConfig: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    Bundle _arg0 = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                    this.applyConfig(_arg0);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_applyOptions: {
                    if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                        data.enforceInterface(DESCRIPTOR);
                    }
                    Bundle _arg0 = ParcelUtils.readParcelable(data, Bundle.CREATOR);
                    this.applyOptions(_arg0);
                    reply.writeNoException();
                    return true;
                }

            }
            // Codes not handled above go to Binder.onTransact, which deals with framework codes
            // such as dump requests.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Transaction codes shared by stub and proxy, starting at FIRST_CALL_TRANSACTION; a peer
         * built with different numbers would dispatch calls to the wrong methods.
         */
        public static final int TRANSACTION_getPackageBinder = 1;
        public static final int TRANSACTION_getServiceBinder = 2;
        public static final int TRANSACTION_addCallback = 3;
        public static final int TRANSACTION_removeCallback = 4;
        public static final int TRANSACTION_startService = 5;
        public static final int TRANSACTION_getProviderBinder = 6;
        public static final int TRANSACTION_getConfigList = 7;
        public static final int TRANSACTION_isReady = 8;
        public static final int TRANSACTION_isRegistered = 9;
        public static final int TRANSACTION_applyConfig = 10;
        public static final int TRANSACTION_applyOptions = 11;

        /**
         * Sending side: each method obtains a request and a reply parcel, writes the token and its
         * arguments, and blocks in transact with flags 0 until the reply arrives. It then rethrows
         * any remote exception through readException, reads the result, and recycles both parcels
         * in finally, including when the call throws.
         */
        public static class RxClientProxy implements IRxClient {
            public IBinder remote;

            public RxClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, so passing this proxy onward hands over the original
                // remote object rather than a new one.
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder getPackageBinder() throws RemoteException {
                // Parcel.obtain takes parcels from a pool and recycle returns them, so neither
                // parcel may be used after the finally block.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPackageBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getServiceBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getServiceBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addCallback(IBinder cLient) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Binder objects keep their identity across processes, so the same IBinder
                    // given to addCallback, removeCallback and isRegistered arrives as the same
                    // object on the receiving side.
                    _data.writeStrongBinder(cLient);
                    remote.transact(TRANSACTION_addCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeCallback(IBinder cLient) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cLient);
                    remote.transact(TRANSACTION_removeCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startService(String packageName, IBinder token, Intent service) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(token);
                    // Sends flag 1 plus the Intent, or a lone 0 for null, matching the stub's
                    // check.
                    if (service != null) {
                        _data.writeInt(1);
                        service.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_startService, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List getConfigList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getConfigList, _data, _reply, 0);
                    _reply.readException();
                    // Parcelable elements in the list are created through this class's loader, so
                    // a type it cannot load fails here; a list sent as null comes back as null.
                    ClassLoader cl = this.getClass().getClassLoader();
                    _result = _reply.readArrayList(cl);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder getProviderBinder(ProviderInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null info is sent as flag 0 and reaches the stub as null.
                    ParcelUtils.writeParcelable(_data, info, 0);
                    remote.transact(TRANSACTION_getProviderBinder, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isReady() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isReady, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero value reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isRegistered(IBinder callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback);
                    remote.transact(TRANSACTION_isRegistered, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void applyConfig(Bundle config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    ParcelUtils.writeParcelable(_data, config, 0);
                    remote.transact(TRANSACTION_applyConfig, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyOptions(Bundle data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The Bundle uses the same flag encoding, so the stub's readParcelable with
                    // Bundle.CREATOR accepts a null here.
                    ParcelUtils.writeParcelable(_data, data, 0);
                    remote.transact(TRANSACTION_applyOptions, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

        }
    }

    /**
     * Implementation with no behavior: every query returns null or false and every action does
     * nothing. Its asBinder is null, so it has no binder to send across processes.
     */
    class EmptyRxClient implements IRxClient {
        @Override
        public IBinder getPackageBinder() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getServiceBinder() throws RemoteException {
            return null;
        }

        @Override
        public void addCallback(IBinder client) throws RemoteException {
        }

        @Override
        public void removeCallback(IBinder client) throws RemoteException {
        }

        @Override
        public void startService(String name, IBinder token, Intent service) throws RemoteException {
        }

        @Override
        public List getConfigList() throws RemoteException {
            return null;
        }

        @Override
        public IBinder getProviderBinder(ProviderInfo providerInfo) throws RemoteException {
            return null;
        }

        @Override
        public boolean isReady() throws RemoteException {
            return false;
        }

        @Override
        public boolean isRegistered(IBinder component) throws RemoteException {
            return false;
        }

        @Override
        public void applyConfig(Bundle config) throws RemoteException {

        }

        @Override
        public void applyOptions(Bundle data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
