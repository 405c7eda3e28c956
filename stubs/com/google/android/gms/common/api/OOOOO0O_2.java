// Stand-in for com.google.android.gms.common.api.Api of the Play services SDK (not on Maven Central), under the name
// its callers use: only the nested types that the callers in the build name (any client, api options).
package com.google.android.gms.common.api;

public final class OOOOO0O_2 {

    /** Any client an api call runs against. */
    public interface OO000oOoooo_2 {
    }

    /** The options an api is created with. */
    public interface oOO0oo0_2 {

        /** Options that an api may be created without. */
        interface OOooOOoOOooO_2 extends oOO0oo0_2 {
        }

        /** No options. */
        final class oOO0oo0_3 implements OOooOOoOOooO_2 {
            private oOO0oo0_3() {
            }
        }
    }
}
