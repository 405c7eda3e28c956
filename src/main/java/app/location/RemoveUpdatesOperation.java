/*
 * Remote call that passes the stored PendingIntent to o0OoO0o0OoO on the client given as accept's
 * first argument, with the second argument's task wrapped in a VoidTaskCallback.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class RemoveUpdatesOperation implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RemoveUpdatesOperation(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        PendingIntent pendingIntent = this.pendingIntent;
        OoOoooO0oO00_2 client = (OoOoooO0oO00_2) obj;
        // Completion is left to VoidTaskCallback, so accept can return while the task is still
        // pending.
        client.o0OoO0o0OoO(pendingIntent, new VoidTaskCallback((TaskCompletionSource) obj2));
    }
}
