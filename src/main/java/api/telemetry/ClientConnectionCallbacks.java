/*
 * Receives connection events for one API and forwards each of them to a SignInResultCallbacks
 * helper. Every callback fetches the helper through getConnectionHelper, which runs
 * Checks.checkNotNull on it, so setConnectionHelper must be called before the client connects.
 * Failure events pass the stored apiClient and autoManaged flag to onSignInResult along with the
 * ConnectionResult.
 */
package api.telemetry;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.OOOOO0O_2;
import com.google.android.gms.common.api.ApiClient2;

import app.clientsettings.Checks;

public final class ClientConnectionCallbacks implements ApiClient2.ConnectionCallbacks, ApiClient2.ConnectionFailedListener {
    public final OOOOO0O_2 apiClient;
    public final boolean autoManaged;
    /**
     * Null until setConnectionHelper runs; any callback that arrives before then hands null to
     * Checks.checkNotNull, with the attach-first message.
     */
    @Nullable
    public SignInResultCallbacks connectionHelper;

    public ClientConnectionCallbacks(OOOOO0O_2 api, boolean z) {
        this.apiClient = api;
        this.autoManaged = z;
    }

    @Override
    public final void O0ooOOoo0(@NonNull ConnectionResult connectionResult) {
        OOOOO0O_2 api = this.apiClient;
        boolean z = this.autoManaged;
        getConnectionHelper().onSignInResult(connectionResult, api, z);
    }

    public final SignInResultCallbacks getConnectionHelper() {
        Checks.checkNotNull(this.connectionHelper, "Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        return this.connectionHelper;
    }

    public final void setConnectionHelper(SignInResultCallbacks connectionHelper) {
        this.connectionHelper = connectionHelper;
    }

    @Override
    public final void OoOoo(@Nullable Bundle bundle) {
        getConnectionHelper().onConnected(bundle);
    }

    @Override
    public final void o0oo0OO00o0o(int i) {
        getConnectionHelper().onConnectionSuspended(i);
    }
}
