// Stand-in for com.google.android.gms.common.api.internal.BaseImplementation of the Play services SDK (not on Maven
// Central): only the result holder that callers implement.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public class BaseImplementation {

    /** Receives the result of a call, or the status it failed with. */
    public interface ResultHolder<R> {
        void setResult(R result);

        void setFailedResult(Status status);
    }
}
