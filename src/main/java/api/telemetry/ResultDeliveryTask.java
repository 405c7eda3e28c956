/*
 * Worker-thread task tied to one StatusListener and one Result: it runs the listener's transform
 * on the result, reports the outcome through the listener's handler, then releases the result and
 * notifies the client if it is still reachable.
 */
package api.telemetry;

import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.PendingResult;

import common.Preconditions;

// Applies the transform to the result and posts the outcome (or the failure) to the handler
public final class ResultDeliveryTask implements Runnable {
    public final StatusListener manager;
    public final Result client;

    public ResultDeliveryTask(StatusListener statuslistener, Result clientsettingsstatusresult) {
        this.manager = statuslistener;
        this.client = clientsettingsstatusresult;
    }

    @Override
    @WorkerThread
    public final void run() {
        try {
            // The thread-local flag is raised only around the transform call and is lowered again
            // in finally, even when the transform fails.
            BasePendingResult.oOOOO0.set(Boolean.TRUE);
            // A null transform fails the precondition check; if that failure is a RuntimeException
            // it is posted as message 1 like any other.
            PendingResult clientmanager = Preconditions.checkNotNull(StatusListener.getTransform(this.manager)).o00O0(this.client);
            // Message code 0 carries the transformed PendingResult; code 1 below carries the
            // exception instead.
            StatusListener.getHandler(this.manager).sendMessage(StatusListener.getHandler(this.manager).obtainMessage(0, clientmanager));
        } catch (RuntimeException e) {
            StatusListener.getHandler(this.manager).sendMessage(StatusListener.getHandler(this.manager).obtainMessage(1, e));
        } finally {
            BasePendingResult.oOOOO0.set(Boolean.FALSE);
            StatusListener.releaseResult(this.manager, this.client);
            // The client reference may have been cleared, so get can return null and the
            // notification is then skipped.
            ApiClient2 apiClient2 = (ApiClient2) StatusListener.getClientReference(this.manager).get();
            if (apiClient2 != null) {
                apiClient2.OoOoooooo0(this.manager);
            }
        }
    }
}
