/*
 * Binder interface for install sessions. Stub runs on the service side and turns each transaction
 * code back into a call to the interface method that a subclass implements. Proxy runs on the
 * client side and turns each method call into a parcel sent with the matching code. Stub and Proxy
 * must write and read arguments in the same order for every code. ParcelHelper encodes a
 * parcelable that may be null as an int flag followed by its body. EmptyPackageInstaller is an
 * implementation that does nothing and returns default values.
 */
package com.velvidex.raybox;

import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velvidex.raybox.core.server.pm.installer.RxSessionInfo;
import com.velvidex.raybox.core.server.pm.installer.RxSessionParams;

import java.util.List;

public interface RxPackageInstaller extends IInterface {
    /**
     * Every Proxy call writes this string as the interface token, and Stub.onTransact checks it,
     * so both sides need the exact same string.
     */
    String DESCRIPTOR = "com.velvidex.raybox.core.server.IRxPackageInstaller";

    /**
     * Service side: a subclass supplies the real methods, and onTransact reads each incoming
     * parcel in the order that the matching Proxy method wrote it. Each code constant must match
     * between the Proxy call and the switch case, or calls reach the wrong method.
     */
    abstract class Stub extends Binder implements RxPackageInstaller {
        
        // id的取值范围1 - 0xFFFFFF
        public static final int TRANSACTION_createSession = 1;
        public static final int TRANSACTION_setAppIcon = 2;
        public static final int TRANSACTION_setInstallerPackage = 3;
        public static final int TRANSACTION_abandonSession = 4;
        public static final int TRANSACTION_openSession = 5;
        public static final int TRANSACTION_getSessionInfo = 6;
        public static final int TRANSACTION_getSessionList = 7;
        public static final int TRANSACTION_getSessionsForPackage = 8;
        public static final int TRANSACTION_registerCallback = 9;
        public static final int TRANSACTION_unregisterCallback = 10;
        public static final int TRANSACTION_setSessionFlag = 11;


        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface on this binder return
            // this object, so asInterface in the same process gets the object itself instead of a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is already an
         * RxPackageInstaller is returned as it is. Any other binder is wrapped in a Proxy that
         * sends calls across the process boundary.
         */
        public static RxPackageInstaller asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RxPackageInstaller))) {
                return ((RxPackageInstaller) iin);
            }
            return new RxPackageInstaller.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes from 1 to 0xFFFFFF have their interface token checked.
            // INTERFACE_TRANSACTION and the other Binder system codes lie above that range, so
            // they are handled without a token.
            final boolean isInternal = code >= TRANSACTION_createSession && code <= 0xFFFFFF; // id的取值范围1 - 0xFFFFFF
            if (isInternal) {
                // enforceInterface throws a SecurityException when the token does not equal
                // DESCRIPTOR, so the method is never called.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a query for the interface name with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_createSession: {
                    // Reads in the order Proxy.createSession writes: a presence flag with the
                    // params, then the installer package name, then the user id.
                    RxSessionParams params = ParcelHelper
                            .readParcelable(data, RxSessionParams.CREATOR);
                    String installerPackageName = data.readString();
                    int userId = data.readInt();
                    int result = this.createSession(params, installerPackageName, userId);
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAppIcon: {
                    int sessionId = data.readInt();
                    Bitmap appIcon;
                    // A nonzero presence flag means the Bitmap body follows; 0 means a null icon.
                    // This matches ParcelHelper.writeParcelable in Proxy.setAppIcon.
                    if ((0 != data.readInt())) {
                        appIcon = android.graphics.Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        appIcon = null;
                    }
                    this.setAppIcon(sessionId, appIcon);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setInstallerPackage: {
                    int sessionId = data.readInt();
                    String label = data.readString();
                    this.setInstallerPackage(sessionId, label);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_abandonSession: {
                    int sessionId = data.readInt();
                    this.abandonSession(sessionId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openSession: {
                    int sessionId = data.readInt();
                    android.content.pm.IPackageInstallerSession result = this.openSession(sessionId);
                    reply.writeNoException();
                    // Writes the binder of the session that was returned, or a null binder when
                    // openSession returns null; Proxy rebuilds it with readStrongBinder.
                    reply.writeStrongInterface(result);
                    return true;
                }
                case TRANSACTION_getSessionInfo: {
                    int sessionId = data.readInt();
                    RxSessionInfo sessionInfo = this.getSessionInfo(sessionId);
                    reply.writeNoException();
                    // Writes the same 1 or 0 presence flag that ParcelHelper.readParcelable
                    // expects on the proxy side, so a null session info reaches the client as
                    // null.
                    if ((sessionInfo != null)) {
                        reply.writeInt(1);
                        sessionInfo.writeToParcel(reply,
                                android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getSessionList: {
                    int userId = data.readInt();
                    List result = this.getSessionList(userId);
                    reply.writeNoException();
                    // writeList tags each element with its type; Proxy reads the list back with
                    // readArrayList and its own class loader, so each element's class must be
                    // loadable there.
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_getSessionsForPackage: {
                    String packageName = data.readString();
                    int userId = data.readInt();
                    List result = this.getSessionsForPackage(packageName, userId);
                    reply.writeNoException();
                    reply.writeList(result);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // The callback arrives as a binder and is wrapped with the framework's
                    // Stub.asInterface; a null binder gives a null callback.
                    android.content.pm.IPackageInstallerCallback cb = android.content.pm.IPackageInstallerCallback.Stub
                            .asInterface(data.readStrongBinder());
                    int userId = data.readInt();
                    this.registerCallback(cb, userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    android.content.pm.IPackageInstallerCallback cb = android.content.pm.IPackageInstallerCallback.Stub
                            .asInterface(data.readStrongBinder());
                    this.unregisterCallback(cb);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSessionFlag: {
                    int sessionId = data.readInt();
                    // The boolean travels as an int: any nonzero value reads as true, and Proxy
                    // sends 1 or 0.
                    boolean accept = 0 != data.readInt();
                    this.setSessionFlag(sessionId, accept);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side. Each method gets a data parcel and a reply parcel, writes the token and its
         * arguments, and calls transact with flags 0 so the call waits for the reply. It then
         * reads any exception before the result, and recycles both parcels in finally, even when
         * transact throws.
         */
        public static class Proxy implements RxPackageInstaller {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same DESCRIPTOR that is sent as the interface token.
             */
            public String getInterfaceName() {
                return DESCRIPTOR;
            }

            public int createSession(RxSessionParams params, String installerPackageName,
                                     int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);

                    // ParcelHelper adds the presence flag, so a null params object reaches the
                    // Stub as null.
                    ParcelHelper.writeParcelable(data, params, 0);
                    data.writeString(installerPackageName);
                    data.writeInt(userId);
                    this.remote.transact(TRANSACTION_createSession, data, reply, 0);
                    // If the service wrote an exception into the reply, readException throws it
                    // here, before any result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool whether the call
                    // succeeded, threw a RemoteException, or the service reported an error.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppIcon(int sessionId, Bitmap appIcon) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    // A null icon is sent as flag 0, which the Stub reads back as a null Bitmap.
                    ParcelHelper.writeParcelable(data, appIcon, 0);
                    this.remote.transact(TRANSACTION_setAppIcon, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void abandonSession(int sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    this.remote.transact(TRANSACTION_abandonSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInstallerPackage(int sessionId, String installerPackageName)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    data.writeString(installerPackageName);
                    this.remote.transact(TRANSACTION_setInstallerPackage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IPackageInstallerSession openSession(int sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    remote.transact(TRANSACTION_openSession, data, reply, 0);
                    reply.readException();
                    // A null binder in the reply turns into a null session here.
                    return IPackageInstallerSession.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RxSessionInfo getSessionInfo(int sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    remote.transact(TRANSACTION_getSessionInfo, data, reply, 0);
                    reply.readException();
                    // Flag 0 from the Stub, meaning the service had no session info, comes back as
                    // null.
                    return ParcelHelper.readParcelable(reply, RxSessionInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getSessionList(int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(userId);
                    remote.transact(TRANSACTION_getSessionList, data, reply, 0);
                    reply.readException();
                    // Elements are rebuilt with this class's loader, which must be able to load
                    // every class the service put into the list.
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List getSessionsForPackage(String packageName, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(userId);
                    remote.transact(TRANSACTION_getSessionsForPackage, data, reply, 0);
                    reply.readException();
                    return reply.readArrayList(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IPackageInstallerCallback callback, int userId)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    // writeStrongInterface writes the callback's binder, or null for a null
                    // callback; the Stub wraps it back into a callback object.
                    data.writeStrongInterface(callback);
                    data.writeInt(userId);
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IPackageInstallerCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSessionFlag(int sessionId, boolean accept) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(RxPackageInstaller.Stub.DESCRIPTOR);
                    data.writeInt(sessionId);
                    // Encodes the boolean as 1 or 0, which the Stub reads back by comparing with
                    // 0.
                    data.writeInt(accept ? 1 : 0);
                    remote.transact(TRANSACTION_setSessionFlag, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does nothing. asBinder gives null, createSession returns 0, every query
     * returns null (not an empty list), and every other call does nothing. Code using it must
     * handle those null results.
     */
    class EmptyPackageInstaller implements RxPackageInstaller {

        @Override
        public IBinder asBinder() {
            // Has no binder, so this object cannot be sent across a process boundary.
            return null;
        }

        @Override
        public int createSession(RxSessionParams params, String installerPackageName,
                                 int userId) throws RemoteException {
            return 0;
        }

        @Override
        public void setAppIcon(int sessionId, Bitmap appIcon) throws RemoteException {

        }

        @Override
        public void setInstallerPackage(int sessionId, String installerPackageName)
                throws RemoteException {

        }

        @Override
        public void abandonSession(int sessionId) throws RemoteException {

        }

        @Override
        public IPackageInstallerSession openSession(int sessionId) throws RemoteException {
            return null;
        }

        @Override
        public RxSessionInfo getSessionInfo(int sessionId) throws RemoteException {
            return null;
        }

        @Override
        public List getSessionList(int userId) throws RemoteException {
            // Returns null rather than an empty list, so a caller that iterates the result must
            // check for null first.
            return null;
        }

        @Override
        public List getSessionsForPackage(String packageName, int userId)
                throws RemoteException {
            return null;
        }

        @Override
        public void registerCallback(IPackageInstallerCallback callback, int userId)
                throws RemoteException {

        }

        @Override
        public void unregisterCallback(IPackageInstallerCallback callback)
                throws RemoteException {

        }

        @Override
        public void setSessionFlag(int sessionId, boolean accept) throws RemoteException {

        }
    }

    /**
     * Returns the session id chosen by the implementation; the Proxy receives it as the int that
     * the Stub writes after the no-exception header.
     */
    int createSession(RxSessionParams params, String installerPackageName, int userId) throws RemoteException;

    void setAppIcon(int sessionId, Bitmap appIcon) throws RemoteException;

    void setInstallerPackage(int sessionId, String installerPackageName) throws RemoteException;

    void abandonSession(int sessionId) throws RemoteException;

    IPackageInstallerSession openSession(int sessionId) throws RemoteException;

    RxSessionInfo getSessionInfo(int sessionId) throws RemoteException;

    List getSessionList(int userId) throws RemoteException;

    List getSessionsForPackage(String packageName, int userId) throws RemoteException;

    void registerCallback(IPackageInstallerCallback callback, int userId) throws RemoteException;

    void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException;

    void setSessionFlag(int sessionId, boolean accept) throws RemoteException;

    /**
     * Shared encoding for a parcelable that may be null: an int 1 followed by the object's own
     * data, or an int 0 alone. The write and read methods must be used in pairs so the flag lines
     * up.
     */
    class ParcelHelper {

        public static <T extends Parcelable> void writeParcelable(Parcel dest, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                dest.writeInt(1);
                // The object's own writeToParcel fills in the body after the flag, using the given
                // flags.
                parcelable.writeToParcel(dest, parcelableFlags);
            } else {
                dest.writeInt(0);
            }
        }

        public static <T> T readParcelable(Parcel source, Parcelable.Creator<T> creator) {
            // Reads the flag first; when it is 0 nothing more is read and null is returned, so the
            // next field is read from the right position.
            if (source.readInt() != 0) {
                return creator.createFromParcel(source);
            } else {
                return null;
            }
        }

        /**
         * Untyped wrapper around readParcelable for callers that have only a Creator<?>.
         */
        public static Object readParcelableObject(Parcel source, Parcelable.Creator<?> creator) {
            Object parcelable = readParcelable(source, creator);
            return parcelable;
        }

        /**
         * Same encoding as writeParcelable, for callers that hold a plain Parcelable.
         */
        public static void writeParcelableObject(Parcel dest, Parcelable parcelable, int parcelableFlags) {
            writeParcelable(dest, parcelable, parcelableFlags);
        }

    }

}
