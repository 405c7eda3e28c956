/*
 * Captures a client and an int state so the static OoO00OOO0_2.oOOOo0ooO call can run later, on
 * whatever thread executes this Runnable.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.OoO00OOO0_2;

public final class ClientStateRunnable implements Runnable {

    public final OoO00OOO0_2 client;

    public final int state;

    public ClientStateRunnable(OoO00OOO0_2 client, int state) {
        this.client = client;
        this.state = state;
    }

    @Override
    public final void run() {
        OoO00OOO0_2.oOOOo0ooO(this.client,
                this.state);
    }
}
