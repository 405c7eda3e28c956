// Stand-in for com.google.android.gms.common.api.PendingResult of the Play services SDK (not on
// Maven Central): the result of an API call that is still pending. The files in the build name the type and
// implement its status listener.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /** Told the status once the result is complete. */
    public interface StatusListener {
        void OOOOO0O(Status status);
    }
}
