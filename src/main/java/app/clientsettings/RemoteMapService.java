/*
 * Remote interface with two boolean queries, a boolean initialize call taking a request and a
 * wrapped object, and two calls turning a request into a result; every call may throw
 * RemoteException.
 */
package app.clientsettings;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;

public interface RemoteMapService extends IInterface {
    boolean isReady() throws RemoteException;

    zzq newMapView(zzo request) throws RemoteException;

    boolean isOpen() throws RemoteException;

    boolean initialize(zzs request, IObjectWrapper wrapper) throws RemoteException;

    zzq newMapFragment(zzo request) throws RemoteException;
}
