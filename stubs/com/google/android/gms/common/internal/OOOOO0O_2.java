// Stand-in for com.google.android.gms.common.internal.BaseGmsClient of the Play services SDK (not on Maven Central),
// under the name its callers use. It would bind the Play services app, which is absent here, so it never connects:
// asking it for the remote service fails as for a client that is not connected.
package com.google.android.gms.common.internal;

import android.os.DeadObjectException;
import android.os.IInterface;

public abstract class OOOOO0O_2<T extends IInterface> {

    /** The remote service. */
    public T oo0oOO0O00O() throws DeadObjectException {
        throw new DeadObjectException();
    }
}
