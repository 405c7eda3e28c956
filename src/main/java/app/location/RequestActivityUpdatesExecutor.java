/*
 * A RemoteCall that passes the stored PendingIntent to the location client, together with a
 * VoidTaskCallback wrapping the caller's task.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class RequestActivityUpdatesExecutor implements RemoteCall {
    /**
     * Despite its name, holds the PendingIntent passed to the client.
     */
    public final PendingIntent result;

    public RequestActivityUpdatesExecutor(PendingIntent pendingIntent) {
        result = pendingIntent;
    }

    @Override
    public final void accept(Object client, Object task) throws RemoteException {
        ((OoOoooO0oO00_2) client).Ooo0o0OO000o(result, new VoidTaskCallback((TaskCompletionSource) task));
    }
}
