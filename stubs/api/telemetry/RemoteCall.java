// Stand-in for com.google.android.gms.common.api.internal.RemoteCall of the Play services SDK (not on Maven
// Central), under the name its callers use: a call run against a client, completing the task source it is given.
package api.telemetry;

import android.os.RemoteException;

public interface RemoteCall<T, U> {
    void accept(T client, U taskSource) throws RemoteException;
}
