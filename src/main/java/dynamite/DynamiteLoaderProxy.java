/*
 * Packs each call into a Parcel and sends it over the IBinder given to the superclass, under the
 * name com.google.android.gms.dynamite.IDynamiteLoader. Each method takes a fresh parcel from
 * Oo0OOOO and writes its arguments in a fixed order: wrappers through Oo0o0oO0.OO0OoO, then
 * strings, ints and longs. It passes that parcel with its own number to OoOoo, reads one int or
 * one strong binder from the returned parcel, then recycles it. The write order and the number
 * must match what the receiving side expects, because a Parcel is read back in the order it was
 * written.
 */
package dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.OOOOO0O_2;
import com.google.android.gms.internal.common.Oo0o0oO0;

public final class DynamiteLoaderProxy extends OOOOO0O_2 implements IInterface {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * The boolean goes out as an int, 1 for true and 0 for false, and the reply's single int is
     * returned.
     */
    public final int queryVersion(IObjectWrapper iObjectWrapper, String moduleName, boolean flag) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(flag ? 1 : 0);
        Parcel reply = this.OoOoo(5, parcel);
        int n = reply.readInt();
        reply.recycle();
        return n;
    }

    public final IObjectWrapper createModuleContext(IObjectWrapper iObjectWrapper, String moduleName, int version) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Parcel reply = this.OoOoo(2, parcel);
        // Stub.asInterface turns the returned binder into an IObjectWrapper and yields null when
        // the binder is null.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * The argument order is wrapper, name, version and then the second wrapper; swapping any two
     * misreads the request.
     */
    public final IObjectWrapper createModuleContextWithFallback(IObjectWrapper iObjectWrapper, String moduleName, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Oo0o0oO0.OO0OoO(parcel, extraWrapper);
        Parcel reply = this.OoOoo(8, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Sends a parcel with no arguments and returns the one int in the reply.
     */
    public final int getVersion() throws RemoteException {
        Parcel parcel = this.OoOoo(6, this.Oo0OOOO());
        int n = parcel.readInt();
        parcel.recycle();
        return n;
    }

    public final IObjectWrapper loadModule(IObjectWrapper iObjectWrapper, String moduleName, int version) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Parcel reply = this.OoOoo(4, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Built the same way as queryVersion and differs only in the number 3 instead of 5.
     */
    public final int checkModuleAvailable(IObjectWrapper iObjectWrapper, String moduleName, boolean flag) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(flag ? 1 : 0);
        Parcel reply = this.OoOoo(3, parcel);
        int n = reply.readInt();
        reply.recycle();
        return n;
    }

    /**
     * The timeout is written as a long after the flag int, so it takes eight bytes at the end of
     * the request.
     */
    public final IObjectWrapper createModuleWithTimeout(IObjectWrapper iObjectWrapper, String moduleName, boolean flag, long timeout) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(flag ? 1 : 0);
        parcel.writeLong(timeout);
        Parcel reply = this.OoOoo(7, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
