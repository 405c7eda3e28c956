package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;
import com.google.android.gms.location.GeofencingRequest;

import api.telemetry.RemoteCall;
import tasks.TaskCompletionSource;

/**
 * A client call that registers geofences for a request and PendingIntent.
 */
public final class AddGeofencesOperation implements RemoteCall {
    public final GeofencingRequest geofencingRequest;
    public final PendingIntent pendingIntent;

    public AddGeofencesOperation(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        this.geofencingRequest = geofencingRequest;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        GeofencingRequest geofencingRequest = this.geofencingRequest;
        PendingIntent pendingIntent = this.pendingIntent;
        OoOoooO0oO00_2 client = (OoOoooO0oO00_2) obj;
        // The task is finished later by VoidTaskCallback rather than in this method, so accept
        // can return while the task is still pending.
        client.OOO0ooO(geofencingRequest, pendingIntent, new VoidTaskCallback((TaskCompletionSource) obj2));
    }
}
