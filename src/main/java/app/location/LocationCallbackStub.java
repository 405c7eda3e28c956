/*
 * Binds an IBinder to the LocationCallbackListener interface by passing it, with the callback
 * interface descriptor string, to the OOOOO0O_2 base constructor.
 */
package app.location;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OOOOO0O_2;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackStub extends OOOOO0O_2 implements LocationCallbackListener {
    /**
     * The descriptor must match the interface name used on the other side of the binder.
     */
    public LocationCallbackStub(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.ILocationCallback");
    }

    @Override
    public final void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException {
        throw null;
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) throws RemoteException {
        throw null;
    }
}
