/*
 * Runnable that holds an owner and a response and, when run, passes both to zact.O0000 on
 * whichever thread runs it.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.signin.internal.zak;

public final class ZactResultRunnable implements Runnable {
    public final zact owner;
    public final zak response;

    public ZactResultRunnable(zact owner, zak response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        zact.O0000(owner, response);
    }
}
