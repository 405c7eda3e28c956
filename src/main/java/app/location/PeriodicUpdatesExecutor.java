/*
 * A RemoteCall that sends an update interval and PendingIntent to the location client, then
 * completes the task with null itself, with no callback.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class PeriodicUpdatesExecutor implements RemoteCall {
    public final PendingIntent pendingIntent;
    public final long updateInterval;

    public PeriodicUpdatesExecutor(long updateInterval, PendingIntent pendingIntent) {
        this.updateInterval = updateInterval;
        this.pendingIntent = pendingIntent;
    }

    /**
     * setResult runs only after the client call returns; a RemoteException thrown by it leaves the
     * task unset.
     */
    @Override
    public final void accept(Object client, Object task) throws RemoteException {
        ((OoOoooO0oO00_2) client).OoO00O00Oooo(updateInterval, pendingIntent);
        ((TaskCompletionSource) task).setResult(null);
    }
}
