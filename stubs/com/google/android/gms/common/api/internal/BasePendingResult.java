// Stand-in for com.google.android.gms.common.api.internal.BasePendingResult of the Play services SDK (not on Maven
// Central), under the name its callers use: only the members the callers in the build use. No Play services call is
// ever made here, so no result ever arrives.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Result;

import api.telemetry.ClientHolder;

public abstract class BasePendingResult<R extends Result> {

    /** The result, once one has arrived; none ever does here. */
    private R result;

    /** The registry callback told when this result is consumed. */
    private ClientHolder resultCallback;

    /** Sets (or, with null, clears) the registry callback. */
    public final void OOoo00O(ClientHolder callback) {
        this.resultCallback = callback;
    }

    /** Whether the result is canceled; no result ever arrives here, so it never is, and none is consumed. */
    public final boolean OoO00OOO0() {
        return false;
    }

    /** The result of the pending result, null while none has arrived. */
    public static <R extends Result> R oOOOO0(BasePendingResult<R> pendingResult) {
        return pendingResult.result;
    }

    /** Releases a result; the results here hold nothing to release. */
    public static void OOOOOooooOO(Result result) {
    }
}
