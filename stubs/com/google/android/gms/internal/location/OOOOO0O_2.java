// Stand-in for the Play services location SDK's binder proxy base (com.google.android.gms.internal.location, under
// the name its callers use; not on Maven Central): the same proxy base as the one in internal.common.
package com.google.android.gms.internal.location;

import android.os.IBinder;

public class OOOOO0O_2 extends com.google.android.gms.internal.common.OOOOO0O_2 {

    protected OOOOO0O_2(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
