// Stand-in for the Play services SDK's ResolvableApiException (com.google.android.gms.common.api,
// here under the name its callers use; not on Maven Central): an ApiException whose status has a
// resolution.
package com.google.android.gms.common.api;

public class OoO00OOO0_2 extends OO000oOoooo_2 {

    public OoO00OOO0_2(Status status) {
        super(status);
    }
}
