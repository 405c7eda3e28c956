/*
 * Client-side binder proxy for the location listener interface, built over a given IBinder.
 */
package app.location;

import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OOOOO0O_2;
import com.google.android.gms.location.ILocationListener;

public final class LocationListenerStub extends OOOOO0O_2 implements ILocationListener {

    public LocationListenerStub(IBinder iBinder) {
        // The descriptor string must match the one the remote side checks for this interface.
        super(iBinder, "com.google.android.gms.location.ILocationListener");
    }

    @Override
    public final void onLocationChanged(Location location) throws RemoteException {
        throw null;
    }
}
