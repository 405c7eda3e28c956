/*
 * Connection callback that, once connected, hands the shared manager, the client held in an
 * AtomicReference and a TaskCompletionSource to GoogleApiClientImpl.ooO0OO00O0. The int-code
 * callback does nothing.
 */
package api.telemetry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.internal.GoogleApiClientImpl;

import java.util.concurrent.atomic.AtomicReference;

import app.clientsettings.Checks;

public final class ConnectedCallback implements ApiClient2.ConnectionCallbacks {

    public final GoogleApiClientImpl manager;
    public final AtomicReference clientRef;
    public final TaskCompletionSource taskSource;

    public ConnectedCallback(GoogleApiClientImpl manager,
                      AtomicReference clientRef,
                      TaskCompletionSource taskSource) {
        this.manager = manager;
        this.clientRef = clientRef;
        this.taskSource = taskSource;
    }

    @Override
    public final void OoOoo(@Nullable Bundle bundle) {
        // The client is read from clientRef when this callback fires, not at construction, so
        // whatever the reference holds at that moment is used. The Bundle is ignored and true is
        // always passed.
        GoogleApiClientImpl.ooO0OO00O0(this.manager,
                Checks.checkNotNull((ApiClient2) this.clientRef.get()),
                this.taskSource, true);
    }

    @Override
    public final void o0oo0OO00o0o(int code) {
    }
}
