/*
 * Wraps an IBinder under the name com.google.android.gms.dynamite.IDynamiteLoaderV2, with two
 * calls that each write a wrapper, a name, a version and a second wrapper in that order. Each call
 * reads a strong binder from the reply, converts it with IObjectWrapper.Stub.asInterface and
 * recycles the reply before returning.
 */
package dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.OOOOO0O_2;
import com.google.android.gms.internal.common.Oo0o0oO0;

public final class DynamiteLoaderV2Proxy extends OOOOO0O_2 implements IInterface {
    public DynamiteLoaderV2Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final IObjectWrapper createModuleContext(IObjectWrapper iObjectWrapper, String moduleName, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Oo0o0oO0.OO0OoO(parcel, extraWrapper);
        Parcel reply = this.OoOoo(2, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    /**
     * Same layout as createModuleContext; only the number passed to OoOoo differs, 3 instead of 2,
     * so swapping the numbers swaps the calls.
     */
    public final IObjectWrapper createModuleContextWithFallback(IObjectWrapper iObjectWrapper, String moduleName, int version, IObjectWrapper extraWrapper) throws RemoteException {
        Parcel parcel = this.Oo0OOOO();
        Oo0o0oO0.OO0OoO(parcel, iObjectWrapper);
        parcel.writeString(moduleName);
        parcel.writeInt(version);
        Oo0o0oO0.OO0OoO(parcel, extraWrapper);
        Parcel reply = this.OoOoo(3, parcel);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
