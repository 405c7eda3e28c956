/*
 * Call object from O00oooO_2.OOOOO0O holding a LocationRequest and a PendingIntent. oOoOo casts
 * the client to OoOoooO0oO00_2 and calls o0OoOoo with both, plus an o0OoO_2 built from this
 * object. A client of another type makes the cast throw ClassCastException.
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

public final class OO000ooo0Ooo_2 extends OOoo0o0Oo_2 {
    public final PendingIntent oOoOo;
    public final LocationRequest OOoo00O;

    public OO000ooo0Ooo_2(O00oooO_2 locationClientImpl, com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.OOoo00O = locationRequest;
        this.oOoOo = pendingIntent;
    }

    @Override
    public final void oOoOo(com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2 anyClient) throws RemoteException {
        ((OoOoooO0oO00_2) anyClient).o0OoOoo(this.OOoo00O, this.oOoOo, new o0OoO_2(this));
    }
}
