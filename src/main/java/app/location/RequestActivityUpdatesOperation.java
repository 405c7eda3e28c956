/*
 * Remote call that passes its PendingIntent and a VoidTaskCallback wrapping the task source to the
 * client's o0o0o0o0O0o0 method; accept does not complete the task, leaving that to the callback.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import api.telemetry.RemoteCall;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import tasks.TaskCompletionSource;

public final class RequestActivityUpdatesOperation implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RequestActivityUpdatesOperation(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((OoOoooO0oO00_2) obj).o0o0o0o0O0o0(this.pendingIntent, new VoidTaskCallback((TaskCompletionSource) obj2));
    }
}
