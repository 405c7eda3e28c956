/*
 * Remote call that completes the task at once with whatever the client's o00OooO0000 returns; a
 * RemoteException skips setResult and propagates.
 */
package app.location;

import android.os.RemoteException;

import api.telemetry.RemoteCall;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import tasks.TaskCompletionSource;

public final class GetActivityOperation implements RemoteCall {
    public static final RemoteCall INSTANCE = new GetActivityOperation();

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((TaskCompletionSource) obj2).setResult(((OoOoooO0oO00_2) obj).o00OooO0000());
    }
}
