// Stand-in for com.google.android.gms.common.api.internal.zact of the Play services SDK (the sign-in coordinator of
// an api client; not on Maven Central): only the static hooks its callers use. Sign-in never happens here, so no
// coordinator is ever made and the hooks have no sign-in to hand results to.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.signin.internal.zak;

public class zact {

    /** Receives the outcome of the coordinator's sign-in. */
    public interface zacs {
        void oOO0oo0(ConnectionResult result);
    }

    private zacs callback;

    /** The callback of the coordinator. */
    public static zacs oO0Ooo0(zact coordinator) {
        return coordinator.callback;
    }

    /** Hands a sign-in response to the coordinator; there is no sign-in here, so nothing follows. */
    public static void O0000(zact coordinator, zak response) {
    }
}
