/*
 * Bridges location deliveries to a listener holder: each Location is wrapped in OO0oOoO0_2 and
 * handed to the holder's oOO0oo0, and zzc calls the holder's OOOOO0O. Both methods lock this
 * object, so they never overlap on one instance.
 */
package com.google.android.gms.internal.location;

import android.location.Location;

public final class OOOOOooooOO_2 extends com.google.android.gms.location.zzbc {
    public final com.google.android.gms.common.api.internal.OO0OoO_2<app.location.OOOOOooooOO_2> o0OoOoo0OOoo;

    public OOOOOooooOO_2(com.google.android.gms.common.api.internal.OO0OoO_2<app.location.OOOOOooooOO_2> listenerHolder) {
        this.o0OoOoo0OOoo = listenerHolder;
    }

    @Override
    public final synchronized void o0OoOoo0OOoo(Location location) {
        this.o0OoOoo0OOoo.oOO0oo0(new OO0oOoO0_2(this, location));
    }

    public final synchronized void zzc() {
        this.o0OoOoo0OOoo.OOOOO0O();
    }
}
