// Stand-in for com.google.android.gms.common.api.internal.IStatusCallback of the Play services SDK (not on Maven
// Central): the binder callback that receives a Status, and its Stub base.
package com.google.android.gms.common.api.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface IStatusCallback extends IInterface {

    void onResult(Status status) throws RemoteException;

    abstract class Stub extends Binder implements IStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
