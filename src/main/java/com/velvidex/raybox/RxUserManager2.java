/*
 * Defines a Binder interface for user records and its hand-written transport. Callers get an
 * implementation through Stub.asInterface: inside the same process this is the local Stub
 * subclass, otherwise a Proxy2. Proxy2 writes the descriptor token and the arguments into a
 * Parcel, calls transact with a numeric code and reads the reply. Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the matching abstract method, and writes a
 * no-exception header plus the result. ParcelUtils fixes the null-flag and list layouts both sides
 * share, and EmptyRxUserManager answers every call with null or 0.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velvidex.raybox.core.vo.RxUserInfo;

import java.util.List;

public interface RxUserManager2 extends IInterface {
     /**
      * Interface token that each proxy call writes and the stub checks; both sides must use this
      * exact string or enforceInterface rejects the call.
      */
     String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxUserManager";
    List<RxUserInfo> getUsers(boolean ignoreDying) throws RemoteException;

    RxUserInfo createUser(String name, int flags) throws RemoteException;

    int getSerialNumber(int userId) throws RemoteException;

    int getUserIdBySerial(int userId) throws RemoteException;

    RxUserInfo getUserInfo(int userId) throws RemoteException;

    abstract class Stub extends Binder implements RxUserManager2 {
        /**
         * The codes pair with methods through these constants as they stand: 1 carries
         * getUserInfo, 2 createUser, 3 getUsers, 4 getUserIdBySerial and 5 getSerialNumber. A
         * proxy and a stub agree only while both use the same constant for each method.
         */
        public static final int TRANSACTION_getUserInfo = 2;
        public static final int TRANSACTION_getUsers = 3;
        public static final int TRANSACTION_getUserFlags = 5;
        public static final int TRANSACTION_getUserStatus = 4;
        public static final int TRANSACTION_getUser = 1;

        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly to callers in the same process.
            this.attachInterface(this, RxUserManager2.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static RxUserManager2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling. A
            // remote binder returns null here and is wrapped in Proxy2.
            IInterface iInterface = binder.queryLocalInterface(RxUserManager2.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof RxUserManager2) {
                return (RxUserManager2) iInterface;
            } else {
                return new Stub.Proxy2(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 0xFFFFFF are user transactions and must begin with the interface
            // token. enforceInterface consumes the token so the reads that follow line up with the
            // arguments, and it throws if the token differs.
            if (0x01 <= code && code <= 0xFFFFFF) {
                data.enforceInterface(RxUserManager2.DESCRIPTOR);
            }
            // This code asks for the interface descriptor and is answered with the descriptor
            // string, without reading any arguments.
            if (code == 0x5f4e5446) {
                reply.writeString(RxUserManager2.DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_getUser: {
                        RxUserInfo ret = this.getUserInfo(data.readInt());
                        reply.writeNoException();
                        // A leading 1 or 0 marks a present or null result, the layout
                        // ParcelUtils.readParcelable expects in the proxy.
                        if (ret != null) {
                            reply.writeInt(0x01);
                            ret.writeToParcel(reply, 0x01);
                        } else {
                            reply.writeInt(0x00);
                        }
                        return true;
                    }
                    case TRANSACTION_getUserInfo: {
                        RxUserInfo ret = this.createUser(data.readString(), data.readInt());
                        reply.writeNoException();
                        if (ret != null) {
                            reply.writeInt(0x01);
                            ret.writeToParcel(reply, 0x01);
                        } else {
                            reply.writeInt(0x00);
                        }
                        return true;
                    }
                    case TRANSACTION_getUsers: {
                        // Any nonzero int means true, matching the 1 or 0 the proxy writes.
                        List<RxUserInfo> ret = this.getUsers(data.readInt() != 0);
                        reply.writeNoException();
                        // Writes -1 for a null list; otherwise it writes the size, then a presence
                        // flag before each element. This is the layout createTypedArrayList reads
                        // back in the proxy.
                        ParcelUtils.writeTypedList(reply, ret, 0x01);
                        return true;
                    }
                    case TRANSACTION_getUserStatus: {
                        int ret = this.getUserIdBySerial(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    }
                    case TRANSACTION_getUserFlags: {
                        int ret = this.getSerialNumber(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(ret);
                        return true;
                    }
                }
                // Unhandled codes, including system requests such as dumps, go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements RxUserManager2 {
            /**
             * The remote binder that every call is sent through; asBinder returns it.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return RxUserManager2.DESCRIPTOR;
            }

            @Override
            public RxUserInfo getUserInfo(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Both parcels come from the shared pool and are recycled in finally, so an
                // exception from transact or readException does not leak them.
                try {
                    data.writeInterfaceToken(RxUserManager2.DESCRIPTOR);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_getUser, data, reply, 0);
                    // readException consumes the stub's no-exception header, or rethrows an
                    // exception the remote side wrote, before the result is read.
                    reply.readException();
                    return ParcelUtils.readParcelable(reply, RxUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RxUserInfo createUser(String name, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxUserManager2.DESCRIPTOR);
                    // The string must be written before the int because the stub reads name
                    // first.
                    data.writeString(name);
                    data.writeInt(flags);
                    this.remote.transact(TRANSACTION_getUserInfo, data, reply, 0);
                    reply.readException();
                    return ParcelUtils.readParcelable(reply, RxUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<RxUserInfo> getUsers(boolean ignoreDying) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxUserManager2.DESCRIPTOR);
                    data.writeInt(ignoreDying ? 1 : 0);
                    this.remote.transact(TRANSACTION_getUsers, data, reply, 0);
                    reply.readException();
                    // Returns null when the stub wrote -1 for a null list.
                    return reply.createTypedArrayList(RxUserInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUserIdBySerial(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxUserManager2.DESCRIPTOR);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_getUserStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSerialNumber(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxUserManager2.DESCRIPTOR);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_getUserFlags, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Lets callers hold a non-null instance that has no binder and answers every query with null
     * or 0.
     */
    class EmptyRxUserManager implements RxUserManager2 {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public RxUserInfo getUserInfo(int userId) throws RemoteException {
            return null;
        }

        @Override
        public RxUserInfo createUser(String name, int flags) throws RemoteException {
            return null;
        }

        @Override
        public List<RxUserInfo> getUsers(boolean ignoreDying) throws RemoteException {
            return null;
        }

        @Override
        public int getUserIdBySerial(int userId) throws RemoteException {
            return 0;
        }

        @Override
        public int getSerialNumber(int userId) throws RemoteException {
            return 0;
        }

    }

    class ParcelUtils {
        /**
         * The Compat variants take raw types and only delegate to the generic methods below.
         */
        public static Object readParcelableCompat(Parcel parcel, Parcelable.Creator creator) {
            return readParcelable(parcel, creator);
        }

        public static void writeParcelableCompat(Parcel parcel, Parcelable parcelable, int version) {
            writeParcelable(parcel, parcelable, version);
        }

        public static void writeTypedListCompat(Parcel dest, List list, int version) {
            writeTypedList(dest, list, version);
        }

        public static <T> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
            // Reads the presence flag written by writeParcelable. A 0 returns null without
            // consuming more data, so a reader must check it before anything else.
            boolean isNotNull = source.readInt() != 0;
            if (isNotNull) {
                return creator.createFromParcel(source);
            }
            return null;
        }

        public static <T extends Parcelable> void writeParcelable(Parcel dest, T value, int version) {
            if (value != null) {
                dest.writeInt(1);
                value.writeToParcel(dest, version);
            } else {
                dest.writeInt(0);
            }
        }

        /**
         * Example: a list [a, null] writes 2, then 1 and a's data, then 0. A null list writes only
         * -1.
         */
        public static <T extends Parcelable> void writeTypedList(Parcel dest, List<T> val, int version) {
            if (val == null) {
                dest.writeInt(-1);
                return;
            }
            int N = val.size();
            dest.writeInt(N);
            for (int i = 0; i < N; i++) {
                T item = val.get(i);
                if (item != null) {
                    dest.writeInt(1);
                    item.writeToParcel(dest, version);
                } else {
                    dest.writeInt(0);
                }
            }
        }
    }

}
