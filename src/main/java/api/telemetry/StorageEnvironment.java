/*
 * Exposes a GoogleApiClientImpl as a ConnectionState by forwarding isConnected to the client's
 * OOoo00O on each call, so the answer follows the client's current state.
 */
package api.telemetry;

import app.clientsettings.ConnectionState;

import com.google.android.gms.common.api.internal.GoogleApiClientImpl;

public final class StorageEnvironment implements ConnectionState {
    public final GoogleApiClientImpl client;

    public StorageEnvironment(GoogleApiClientImpl googleApiClientImpl) {
        this.client = googleApiClientImpl;
    }

    @Override // app.clientsettings.ConnectionState
    public final boolean isConnected() {
        return this.client.OOoo00O();
    }
}
