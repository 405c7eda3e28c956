/*
 * Call object from O00oooO_2.O0ooOOoo0 holding a LocationRequest and a listener. oOoOo casts the
 * client to OoOoooO0oO00_2 and calls oOo0oooo with the request and with a value made by
 * OOooOOoOOooO_2.OOOOO0O. That value is built from the listener, o0O0oOOoO0_2.OO000oOoooo() and
 * the listener type's simple name. An o0OoO_2 built from this object goes last.
 */
package com.google.android.gms.internal.location;

import android.os.RemoteException;

import com.google.android.gms.location.LocationRequest;

public final class OOoooO_2 extends OOoo0o0Oo_2 {
    public final app.location.OOOOOooooOO_2 oOoOo;
    public final LocationRequest OOoo00O;

    public OOoooO_2(O00oooO_2 locationClientImpl, com.google.android.gms.common.api.ApiClient2 googleApiClient, LocationRequest locationRequest, app.location.OOOOOooooOO_2 locationListener) {
        super(googleApiClient);
        this.OOoo00O = locationRequest;
        this.oOoOo = locationListener;
    }

    @Override
    public final void oOoOo(com.google.android.gms.common.api.OOOOO0O_2.OO000oOoooo_2 anyClient) throws RemoteException {
        ((OoOoooO0oO00_2) anyClient).oOo0oooo(this.OOoo00O, com.google.android.gms.common.api.internal.OOooOOoOOooO_2.OOOOO0O(this.oOoOo, o0O0oOOoO0_2.OO000oOoooo(), app.location.OOOOOooooOO_2.class.getSimpleName()), new o0OoO_2(this));
    }
}
