/*
 * Adapts a RemoteCall.Dispatcher into a RemoteCall. The Feature array, boolean and int go to the
 * superclass, and execute asks the dispatcher for its executor and hands that executor the client
 * and TaskCompletionSource.
 */
package api.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import tasks.TaskCompletionSource;

public final class FeatureRemoteCall extends RemoteCall {
    public final RemoteCall.Dispatcher listener;

    public FeatureRemoteCall(RemoteCall.Dispatcher dispatcher, Feature[] featureArr, boolean z, int i) {
        super(featureArr, z, i);
        this.listener = dispatcher;
    }

    @Override // api.telemetry.RemoteCall
    public final void execute(com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2 client, TaskCompletionSource taskCompletionSource) throws RemoteException {
        RemoteCall.Dispatcher.getExecutor(this.listener).accept(client, taskCompletionSource);
    }
}
