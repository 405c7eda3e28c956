/*
 * Defines a Binder IPC contract of six notification calls and both ends of it. The stub decodes
 * each incoming Parcel in a fixed field order and calls the matching abstract method on the
 * serving side. The proxy writes the same fields in the same order and blocks on transact until
 * the reply arrives. asInterface chooses between the two: an in-process binder registered under
 * DESCRIPTOR is returned directly, and anything else is wrapped in a proxy.
 * DefaultNotificationManager answers every call with zero, null or false and has no binder.
 */
package com.velvidex.raybox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationManager2 extends IInterface {
    /**
     * Interface token that every proxy call writes first and the stub checks with
     * enforceInterface; both ends must use the identical string or the transaction is rejected.
     */
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IRxNotificationManager";

    int queryInt(int userId, String packageName, String key, int extra) throws RemoteException;

    String queryString(int userId, String packageName, String key, int extra) throws RemoteException;

    boolean checkPermission(String permission, int code) throws RemoteException;

    void setNotificationEnabled(String packageName, boolean enabled, int extra) throws RemoteException;

    void enqueueNotification(int notificationId, String packageName, String tag, int extra) throws RemoteException;

    void cancelNotification(String packageName, int extra) throws RemoteException;


    /**
     * Serving side: a subclass implements the six methods and is handed out as an IBinder, so it
     * receives calls through onTransact.
     */
    abstract class NotificationManagerStub extends Binder implements NotificationManager2 {

        /**
         * Transaction codes run consecutively from FIRST_CALL_TRANSACTION, which is 1, so they are
         * 1 to 6 and match the literal codes the proxy passes to transact.
         */
        public static final int TRANSACTION_queryInt = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_queryString = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_checkPermission = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public static final int TRANSACTION_setNotificationEnabled = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public static final int TRANSACTION_enqueueNotification = (IBinder.FIRST_CALL_TRANSACTION + 4);

        public static final int TRANSACTION_cancelNotification = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public NotificationManagerStub() {
            // Registers this object under DESCRIPTOR, so asInterface given this binder in the same
            // process returns it without a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static NotificationManager2 asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy over nothing.
            if (iBinder == null) return null;

            // queryLocalInterface is non-null only when the binder object lives in this process
            // and was attached under DESCRIPTOR; a remote binder falls through to the proxy.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof NotificationManager2) {
                return (NotificationManager2) iInterface;
            }

            return (NotificationManager2) new NotificationManagerProxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-range codes carry an interface token, so enforceInterface runs just for
            // them, and it throws SecurityException when the token differs from DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            // This code lies above LAST_CALL_TRANSACTION and so skips the token check; the stub
            // answers it with its descriptor string and nothing else.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            boolean z = false;
            String v = null;
            int i;

            // Each case reads the arguments in exactly the order the proxy wrote them, writes the
            // no-exception header, and then writes the result if there is one. An exception thrown
            // by the implementation leaves onTransact before anything is written to reply.
            switch (code) {
                case TRANSACTION_queryInt:
                    i = queryInt(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;

                case TRANSACTION_queryString:
                    v = queryString(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(v);
                    return true;

                case TRANSACTION_checkPermission:
                    z = checkPermission(data.readString(), data.readInt());
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the proxy treats any
                    // non-zero value as true.
                    reply.writeInt(z ? 1 : 0);
                    return true;

                case TRANSACTION_setNotificationEnabled:
                    // The middle int is turned into the boolean by comparing it with zero, so a
                    // sender passing 2 still enables.
                    setNotificationEnabled(data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_enqueueNotification:
                    enqueueNotification(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;

                case TRANSACTION_cancelNotification:
                    cancelNotification(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
            }

            // Unknown codes go to Binder's default handling, which deals with the platform's
            // reserved codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Client side: marshals each call into pooled Parcels, sends them over remote
         * synchronously with flags 0, and unmarshals the reply.
         */
        public static class NotificationManagerProxy implements NotificationManager2 {

            public IBinder remote;

            public NotificationManagerProxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int queryInt(int subCode, String packageName, String key, int subUserId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                // Either readInt overwrites this or an exception propagates, so a caller never
                // receives the initial -1.
                int result = -1;

                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(subCode);
                    data.writeString(packageName);
                    data.writeString(key);
                    data.writeInt(subUserId);
                    // Code 1 equals TRANSACTION_queryInt. readException rethrows any exception the
                    // serving side wrote, before the result is read.
                    remote.transact(1, data, reply, 0x0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Both parcels return to the pool on every path, including when transact or
                    // readException throws; neither may be used after recycle.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String queryString(int subCode, String packageName, String key, int subUserId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                String result = null;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(subCode);
                    data.writeString(packageName);
                    data.writeString(key);
                    data.writeInt(subUserId);
                    // Code 2 is TRANSACTION_queryString; a null string written by the stub reads
                    // back as null.
                    remote.transact(2, data, reply, 0x0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public boolean checkPermission(String packageName, int flag) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                boolean result = false;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(flag);
                    remote.transact(3, data, reply, 0x0);
                    reply.readException();
                    // Any non-zero int reads as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void setNotificationEnabled(String packageName, boolean enable, int subUserId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(enable ? 1 : 0);
                    data.writeInt(subUserId);
                    // Code 4 is TRANSACTION_setNotificationEnabled. Flags 0 makes the call block
                    // until the stub replies, so readException can report failures even though
                    // there is no result.
                    remote.transact(4, data, reply, 0x0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enqueueNotification(int id, String packageName, String tag, int subUserId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeString(packageName);
                    data.writeString(tag);
                    data.writeInt(subUserId);
                    // Code 5 matches TRANSACTION_enqueueNotification; the field order is id,
                    // package, tag, extra.
                    remote.transact(5, data, reply, 0x0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelNotification(String packageName, int subUserId) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(subUserId);
                    // Code 6 matches TRANSACTION_cancelNotification.
                    remote.transact(6, data, reply, 0x0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Not declared by NotificationManager2; returns the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Nested in an interface, so it is implicitly public and static. Its asBinder returns null, so
     * it cannot be passed across processes.
     */
    class DefaultNotificationManager implements NotificationManager2 {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int queryInt(int type, String pkg, String type2, int value) throws RemoteException {
            return 0;
        }

        @Override
        public String queryString(int type, String pkg, String type2, int value) throws RemoteException {
            return null;
        }

        @Override
        public boolean checkPermission(String permission, int userId) throws RemoteException {
            return false;
        }

        @Override
        public void setNotificationEnabled(String pkg, boolean enabled, int id) throws RemoteException {

        }

        @Override
        public void enqueueNotification(int id, String pkg, String permission, int userId) throws RemoteException {
        }

        @Override
        public void cancelNotification(String pkg, int id) throws RemoteException {

        }
    }

}
