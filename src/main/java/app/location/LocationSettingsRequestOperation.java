/*
 * Remote call that keeps a LocationSettingsRequest and, when run, sends it to the client's oO0ooOO
 * method with a LocationSettingsResultCallback wrapping the task source; the task completes
 * through that callback.
 */
package app.location;

import android.os.RemoteException;

import api.telemetry.RemoteCall;

import com.google.android.gms.internal.location.OoOoooO0oO00_2;
import com.google.android.gms.location.LocationSettingsRequest;

import tasks.TaskCompletionSource;

public final class LocationSettingsRequestOperation implements RemoteCall {
    public final LocationSettingsRequest settingsRequest;

    public LocationSettingsRequestOperation(LocationSettingsRequest locationSettingsRequest) {
        this.settingsRequest = locationSettingsRequest;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        ((OoOoooO0oO00_2) obj).oO0ooOO(this.settingsRequest, new LocationSettingsResultCallback((TaskCompletionSource) obj2), null);
    }
}
