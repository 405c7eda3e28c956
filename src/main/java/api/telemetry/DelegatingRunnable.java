/*
 * Adapts a stored OoO00OOO0_2 to Runnable so it can be posted or executed; run passes it to the
 * static OoO00OOO0_2.oOoo00o0oO0o.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.OoO00OOO0_2;

public final class DelegatingRunnable implements Runnable {
    public final OoO00OOO0_2 target;

    public DelegatingRunnable(OoO00OOO0_2 ooO00OOO0_2) {
        this.target = ooO00OOO0_2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OoO00OOO0_2.oOoo00o0oO0o(this.target);
    }
}
