/*
 * Remote call that passes the stored mock-mode flag to the service through Ooo0oOOoO0, then
 * completes the Void task with null.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class SetMockModeOperation implements RemoteCall {

    public final boolean enabled;

    public SetMockModeOperation(boolean z) {
        this.enabled = z;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        boolean z = this.enabled;
        OoOoooO0oO00_2 service = (OoOoooO0oO00_2) obj;
        TaskCompletionSource<Void> completionSource = (TaskCompletionSource<Void>)obj2;

        service.Ooo0oOOoO0(z);
        // Reached only after the service call returns; a RemoteException thrown by it propagates
        // and skips this step.
        completionSource.setResult(null);
    }
}
