/*
 * Remote call that sends the stored Location to the client through O0OO0oOOo0 and then completes
 * the task with a null result.
 */
package app.location;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class SetLocationOperation implements RemoteCall {
    public final Location location;

    public SetLocationOperation(Location location) {
        this.location = location;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        Location location = this.location;
        OoOoooO0oO00_2 client = (OoOoooO0oO00_2) obj;
        TaskCompletionSource source = (TaskCompletionSource) obj2;
        client.O0OO0oOOo0(location);
        // The task is completed directly, not through a callback. If O0OO0oOOo0 throws, this line
        // is never reached and the exception leaves accept.
        source.setResult(null);
    }
}
