// Stand-in for com.google.android.gms.common.api.internal.RegisterListenerMethod of the Play services SDK (not on
// Maven Central), under the name its callers use: the constructor and the registering call its subclasses override.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.OOOOO0O_2;

import tasks.TaskCompletionSource;

public abstract class OoOoo_2 {
    private final OO0OoO_2<?> listenerHolder;
    private final Feature[] requiredFeatures;
    private final boolean autoResolveMissingFeatures;
    private final int methodKey;

    protected OoOoo_2(OO0OoO_2<?> listenerHolder, Feature[] requiredFeatures, boolean autoResolveMissingFeatures, int methodKey) {
        this.listenerHolder = listenerHolder;
        this.requiredFeatures = requiredFeatures;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
        this.methodKey = methodKey;
    }

    /** Registers the listener with the client, completing the task source. */
    public abstract void oOO0oo0(OOOOO0O_2.OO000oOoooo_2 client, TaskCompletionSource<Void> taskSource) throws RemoteException;
}
