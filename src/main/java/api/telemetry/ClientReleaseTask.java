/*
 * Runnable holding one client; run reads two values from it via static accessors and passes the
 * OoO00OOO0 result to OOOOO0O on the OOoo00O result.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.Oo0o0oO0;

public final class ClientReleaseTask implements Runnable {
    public final Oo0o0oO0 client;

    public ClientReleaseTask(Oo0o0oO0 signinclient) {
        this.client = signinclient;
    }

    @Override
    public final void run() {
        Oo0o0oO0 signinclient = this.client;
        Oo0o0oO0.OOoo00O(signinclient).OOOOO0O(Oo0o0oO0.OoO00OOO0(signinclient));
    }
}
