// Stand-in for com.google.android.gms.internal.location.zzah of the Play services location SDK (not on Maven
// Central), with its methods under the names its callers use: the binder callback base that receives a zzaa
// result, or a cancel notice.
package com.google.android.gms.internal.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class zzah extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    public abstract void OOoooOOOoo(zzaa result) throws android.os.RemoteException;

    public abstract void zzc();
}
