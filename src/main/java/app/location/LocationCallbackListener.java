/*
 * Binder interface with two callbacks, one receiving a LocationAvailability and the other a
 * LocationResult, both able to throw RemoteException.
 */
package app.location;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface LocationCallbackListener extends IInterface {
    void onLocationAvailability(LocationAvailability availability) throws RemoteException;

    void onLocationResult(LocationResult result) throws RemoteException;
}
