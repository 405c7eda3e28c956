/*
 * Notification carrying one LocationResult: OOOOO0O casts its target to
 * app.location.LocationCallback and calls onLocationResult with the result, while OO000oOoooo does
 * nothing.
 */
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationResult;

public final class Oo0o0oO0 implements com.google.android.gms.common.api.internal.OO0OoO_2.OO000oOoooo_2 {
    public final LocationResult OOOOO0O;

    public Oo0o0oO0(oo0oOO0Oo owner, LocationResult locationResult) {
        this.OOOOO0O = locationResult;
    }

    @Override
    public final void OO000oOoooo() {
    }

    @Override
    public final void OOOOO0O(Object obj) {
        ((app.location.LocationCallback) obj).onLocationResult(this.OOOOO0O);
    }
}
