/*
 * Remote call that hands the client's O00o0 method a StatusVoidCallback wrapping the task source;
 * accept itself never completes the task, leaving that to the callback.
 */
package app.location;

import android.os.RemoteException;

import api.telemetry.RemoteCall;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import tasks.TaskCompletionSource;

public final class GetLastLocationOperation implements RemoteCall {
    public static final RemoteCall INSTANCE = new GetLastLocationOperation();

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((OoOoooO0oO00_2) obj).O00o0(new StatusVoidCallback((TaskCompletionSource) obj2));
    }
}
