/*
 * Base for remote calls on OoOoooO0oO00_2 that complete a Boolean task. Each instance carries a
 * pending flag that the constructor sets to true and getPending reads.
 */
package app.location;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import api.telemetry.RemoteCall;

import tasks.TaskCompletionSource;

public abstract class PendingFlagCallback implements RemoteCall<OoOoooO0oO00_2, TaskCompletionSource<Boolean>> {
    public boolean isPending;

    public PendingFlagCallback() {
        isPending = true;
    }

    public final void setPending(boolean isPending) {
        this.isPending = false;
    }

    public final boolean getPending() {
        return isPending;
    }
}
