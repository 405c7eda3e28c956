/*
 * Receives a connection's outcome: connected with an optional hint, suspended with a cause, or
 * failed.
 */
package api.telemetry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionCallbacks {
    void onConnected(@Nullable Bundle connectionHint);

    void onConnectionSuspended(int cause, boolean userInitiated);

    void onConnectionFailed(ConnectionResult result);
}
