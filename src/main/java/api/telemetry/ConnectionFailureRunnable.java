/*
 * Runnable that, when run, hands a new ConnectionResult built from code 4 to the object obtained
 * through zact.oO0Ooo0 from its owner.
 */
package api.telemetry;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zact;

public final class ConnectionFailureRunnable implements Runnable {
    public final zact owner;

    public ConnectionFailureRunnable(zact owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        zact.oO0Ooo0(owner).oOO0oo0(new ConnectionResult(4));
    }
}
