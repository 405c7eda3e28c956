// Stand-in for com.google.android.gms.common.internal.IGmsCallbacks, the binder interface through which the Play
// services app answers a service request (not on Maven Central), under the name its caller uses: the calls that
// its proxy implements.
package app.clientsettings;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zzk;

public interface GmsCallbacks extends IInterface {
    void sendPayloadCallback(int statusCode, IBinder binder, zzk connectionInfo) throws RemoteException;

    void sendBundleCallback(int statusCode, IBinder binder, Bundle bundle) throws RemoteException;

    void sendResultCallback(int statusCode, Bundle bundle) throws RemoteException;
}
