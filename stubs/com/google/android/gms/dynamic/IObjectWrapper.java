// Stand-in for com.google.android.gms.dynamic.IObjectWrapper of the Play services SDK (not on Maven
// Central): a binder-wrapped object; Stub.asInterface gives a local one or the remote proxy.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

    abstract class Stub extends Binder implements IObjectWrapper {
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return local instanceof IObjectWrapper ? (IObjectWrapper) local : new OO000oOoooo_2(binder);
        }
    }
}
