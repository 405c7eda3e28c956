package app.location;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;

import apicall.ClientCall;

import tasks.TaskCompletionSource;

/**
 * A location client call that starts out pending. Once the pending flag is cleared, nothing here
 * sets it back.
 */
public abstract class PendingFlagCallback implements ClientCall<OoOoooO0oO00_2, TaskCompletionSource<Boolean>> {
    public boolean isPending;

    public PendingFlagCallback() {
        isPending = true;
    }

    /**
     * The argument is ignored, so this always clears the flag.
     */
    public final void setPending(boolean isPending) {
        this.isPending = false;
    }

    public final boolean getPending() {
        return isPending;
    }
}
