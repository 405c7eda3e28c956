/*
 * A RemoteCall that, when accepted, sends the stored transition request and PendingIntent to the
 * location client, along with a VoidTaskCallback wrapping the caller's task. Whether and when the
 * task settles depends on that callback.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;
import com.google.android.gms.location.ActivityTransitionRequest;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

public final class ActivityTransitionRequestExecutor implements RemoteCall {
    public final PendingIntent pendingIntent;
    public final ActivityTransitionRequest transitionRequest;

    public ActivityTransitionRequestExecutor(ActivityTransitionRequest transitionRequest, PendingIntent pendingIntent) {
        this.transitionRequest = transitionRequest;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Both arguments arrive as Object and are cast; a client or task of another type throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object client, Object task) throws RemoteException {
        ((OoOoooO0oO00_2) client).O00O0oo(transitionRequest, pendingIntent, new VoidTaskCallback((TaskCompletionSource) task));
    }
}
