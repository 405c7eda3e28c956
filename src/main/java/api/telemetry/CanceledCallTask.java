/*
 * Reports a failed connection to the stored callback. runLocked is annotated as guarded by "lock",
 * so the caller is expected to hold that lock when it runs.
 */
package api.telemetry;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.oOOOO0_2;
import com.google.android.gms.common.internal.OOOOO0O_2;
import com.google.errorprone.annotations.concurrent.GuardedBy;

public final class CanceledCallTask extends SignInTask {

    public final OOOOO0O_2.o00O0_2 callback;

    public CanceledCallTask(ClientOwner clientOwner,
                     oOOOO0_2 taskUtils,
                     OOOOO0O_2.o00O0_2 callback) {

        super(taskUtils);
        this.callback = callback;
    }

    @GuardedBy("lock")
    @Override
    public final void runLocked() {
        // A new result with code 16 and a null PendingIntent is built on each run, so callbacks
        // never share one instance.
        ConnectionResult result = new ConnectionResult(16, null);
        this.callback.OOOOO0O(result);
    }
}
