// Stand-in for com.google.android.gms.common.api.internal.RegistrationMethods of the Play services SDK (not on Maven
// Central), under the name its callers use: only its builder, and the builder's register call that the registering
// method runs.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.OOOOO0O_2;

import api.telemetry.RemoteCall;

public class O00O0o0o0OO0_2<A extends OOOOO0O_2.OO000oOoooo_2, L> {

    /** The builder. */
    public static class OOOOO0O_2 {
        private RemoteCall registerCall;

        /** The register call of the builder. */
        public static RemoteCall o0oo0OO00o0o(OOOOO0O_2 builder) {
            return builder.registerCall;
        }
    }
}
