/*
 * Carries a client owner and a ConnectionResult into a SignInTask; when run under the lock, it
 * passes the owner's connectionState and that result to Oo0o0oO0.oOo0o0OoOo0.
 */
package api.telemetry;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.Oo0o0oO0;
import com.google.android.gms.common.api.internal.oOOOO0_2;
import com.google.errorprone.annotations.concurrent.GuardedBy;

public final class ConnectionFailedTask extends SignInTask {
    public final ClientOwner client;
    public final ConnectionResult result;

    public ConnectionFailedTask(ClientOwner clientOwner, oOOOO0_2 oooo0_2, ConnectionResult connectionResult) {
        super(oooo0_2);
        this.client = clientOwner;
        this.result = connectionResult;
    }

    /**
     * The GuardedBy annotation marks that runLocked expects its caller to already hold lock.
     */
    @Override // api.telemetry.SignInTask
    @GuardedBy("lock")
    public final void runLocked() {
        Oo0o0oO0.oOo0o0OoOo0(this.client.connectionState, this.result);
    }
}
