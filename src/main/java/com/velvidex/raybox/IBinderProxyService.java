/*
 * Defines a two-method binder interface that returns a ComponentName and an IBinder, laid out like
 * an AIDL-generated stub. A service subclasses BinderProxyServiceStub and implements both methods,
 * and onTransact writes each result into the reply. Clients call asInterface, which returns the
 * local object when the binder was attached in this process and otherwise wraps it in Proxy2,
 * whose methods send a transaction and read the reply back. Both sides share DESCRIPTOR, the two
 * transaction codes and ParcelUtils' null-flag encoding for the ComponentName.
 */
package com.velvidex.raybox;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IBinderProxyService extends IInterface
{
    String DESCRIPTOR = "com.velvidex.raybox.core.client.IBinderProxyService";

    /** Local-side IPC implementation stub class. */
    public static abstract class BinderProxyServiceStub extends Binder implements IBinderProxyService
    {
        /** Construct the stub and attach it to the interface. */
        public BinderProxyServiceStub()
        {
            // attachInterface makes queryLocalInterface on this binder return the stub itself,
            // which lets asInterface skip the proxy for a local object.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an IBinderProxyService interface,
         * generating a proxy if needed.
         */
        public static IBinderProxyService asInterface(IBinder obj)
        {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means a local object attached under this descriptor; a binder from
            // another process falls through to Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IBinderProxyService))) {
                return ((IBinderProxyService)iin);
            }
            return new IBinderProxyService.BinderProxyServiceStub.Proxy2(obj);
        }
        @Override public IBinder asBinder()
        {
            return this;
        }
        @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Only user call codes carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking the token for every code would
            // fail for them.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code)
            {
                // Answers descriptor queries with the same DESCRIPTOR that Proxy2 writes as its
                // token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getComponent:
                {
                    ComponentName _result = this.getComponent();
                    // The status goes in before the result because Proxy2 calls readException
                    // before reading the value; swapping the order would misread the reply.
                    reply.writeNoException();
                    // A null component is sent as a lone 0 flag; otherwise a 1 flag precedes the
                    // ComponentName fields, which Proxy2 decodes with readParcelable.
                    ParcelUtils.writeParcelable(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getBinder:
                {
                    IBinder _result1 = this.getBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result1);
                    return true;
                }
                default:
                {
                    // Codes not listed here go to Binder's default handling, which returns false
                    // for ones it does not know.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Holds the remote binder and turns each interface call into one blocking transaction on
         * it.
         */
        public static class Proxy2 implements IBinderProxyService
        {
            public IBinder remote;
            public Proxy2(IBinder remote)
            {
                this.remote = remote;
            }
            @Override
            public IBinder asBinder()
            {
                return remote;
            }
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            @Override public ComponentName getComponent() throws RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ComponentName _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getComponent, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; on success it
                    // consumes the status so the next read lands on the result.
                    _reply.readException();
                    _result = ParcelUtils.readParcelable(_reply, ComponentName.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override public IBinder getBinder() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getBinder, _data, _reply, 0);
                    _reply.readException();
                    // The result can be null when the service wrote a null binder.
                    _result = _reply.readStrongBinder();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, so getComponent is that value plus 0 and
         * getBinder plus 1; stub and proxy must use the same numbering.
         */
        public static final int TRANSACTION_getComponent = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION + 1;
    }
    public ComponentName getComponent() throws RemoteException;
    public IBinder getBinder() throws RemoteException;
    class ParcelUtils {
        /**
         * Writes a presence flag followed by the parcelable's contents, or only
         * an absent flag when the value is null. Use readParcelable to read it back.
         *
         * @param parcel            The parcel object to write the value in
         * @param value             The value to write into the parcel
         * @param parcelableFlags   Flags passed on to writeToParcel
         */
        public static <T extends Parcelable> void writeParcelable(Parcel parcel,
                                                                  T value,
                                                                  int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
        /**
         * Reads a value written by writeParcelable, checking the presence flag first.
         *
         * @param parcel        The parcel to read the object from
         * @param creator       The creator that creates the object
         * @return  The object that is read, or null if none was written
         */
        public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero flag counts as present, so reading stays aligned only with data written
            // in writeParcelable's 1-or-0 layout.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        /**
         * Raw-typed wrappers around the generic pair, for callers holding an untyped Creator or
         * Parcelable.
         */
        public static Object readParcelableObject(Parcel parcel, Parcelable.Creator creator) {
            return readParcelable(parcel, creator);
        }
        public static void writeParcelableValue(Parcel parcel, Parcelable value,
                                                int parcelableFlags) {
            writeParcelable(parcel, value, parcelableFlags);
        }
    }
    /**
     * Every method, asBinder included, returns null, so callers get no component, no binder and no
     * backing binder.
     */
    public static class IBinderProxyServiceDefaultImpl implements IBinderProxyService
    {
        @Override
        public ComponentName getComponent() throws RemoteException
        {
            return null;
        }
        @Override
        public IBinder asBinder()
        {
            return null;
        }
        @Override
        public IBinder getBinder() throws RemoteException
        {
            return null;
        }
    }
}
