// Stand-in for com.google.android.gms.location.ILocationListener, the binder interface of the Play services
// location SDK (not on Maven Central): the call its proxy implements.
package com.google.android.gms.location;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILocationListener extends IInterface {
    void onLocationChanged(Location location) throws RemoteException;
}
