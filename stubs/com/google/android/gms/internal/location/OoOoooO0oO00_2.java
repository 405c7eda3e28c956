// Stand-in for the Play services location SDK's location client (com.google.android.gms.internal.location, under
// the name its callers use; not on Maven Central). It would pass each call over a binder to the Play services app,
// which is absent here: every call fails with a RemoteException, as a call to a missing service does.
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationSettingsRequest;

public class OoOoooO0oO00_2 {

    private static RemoteException absent() {
        return new RemoteException("Play services location is not available");
    }

    /** Location availability. */
    public LocationAvailability o00OooO0000() throws RemoteException {
        throw absent();
    }

    public void O00o0(zzah callback) throws RemoteException {
        throw absent();
    }

    /** Checks location settings. */
    public void oO0ooOO(LocationSettingsRequest request, BaseImplementation.ResultHolder resultHolder, String tag) throws RemoteException {
        throw absent();
    }

    public void OoO00O00Oooo(long intervalMillis, PendingIntent pendingIntent) throws RemoteException {
        throw absent();
    }

    public void OO0OooO0ooOo(PendingIntent pendingIntent) throws RemoteException {
        throw absent();
    }

    /** Adds the geofences of the request, reported to the PendingIntent. */
    public void OOO0ooO(GeofencingRequest request, PendingIntent pendingIntent, BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        throw absent();
    }

    /** Requests activity updates for the PendingIntent. */
    public void o0o0o0o0O0o0(PendingIntent pendingIntent, BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        throw absent();
    }

    public void o0OoO0o0OoO(PendingIntent pendingIntent, BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        throw absent();
    }

    public void Ooo0o0OO000o(PendingIntent pendingIntent, BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        throw absent();
    }

    /** Sets the mock location. */
    public void O0OO0oOOo0(Location location) throws RemoteException {
        throw absent();
    }

    /** Turns mock mode on or off. */
    public void Ooo0oOOoO0(boolean mockMode) throws RemoteException {
        throw absent();
    }

    public void O00O0oo(ActivityTransitionRequest request, PendingIntent pendingIntent, BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        throw absent();
    }
}
