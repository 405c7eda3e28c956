/*
 * Remote call that passes its stored PendingIntent to the client's OO0OooO0ooOo method and then
 * completes the task with null.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import api.telemetry.RemoteCall;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import tasks.TaskCompletionSource;

public final class RemoveActivityUpdatesOperation implements RemoteCall {
    public final PendingIntent pendingIntent;

    public RemoveActivityUpdatesOperation(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        PendingIntent pendingIntent = this.pendingIntent;
        OoOoooO0oO00_2 client = (OoOoooO0oO00_2) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // The result is set only after this call returns; if it throws RemoteException, the task
        // is left uncompleted here and the exception propagates.
        client.OO0OooO0ooOo(pendingIntent);
        taskCompletionSource.setResult(null);
    }
}
