/*
 * Forwards connection events to a connection manager. Each handler takes the manager's lock for
 * its whole body and releases it in finally, so its updates happen under a single lock hold even
 * when a step throws.
 */
package api.telemetry;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.OOOo00O0oo_2;

public final class SignInConnectionCallbacks implements ConnectionCallbacks {
    public final OOOo00O0oo_2 connectionManager;

    // The marker argument is unused.
    public SignInConnectionCallbacks(OOOo00O0oo_2 manager, ConstructorMarker marker) {
        connectionManager = manager;
    }

    @Override
    public final void onConnected(@Nullable Bundle connectionHint) {
        OOOo00O0oo_2.oOoOo0(connectionManager).lock();
        try {
            // On connect, the hint is stored first, the result is set to success, and only then
            // does the manager continue with oOo0o0OoOo0.
            OOOo00O0oo_2.oOOOo0ooO(connectionManager, connectionHint);
            OOOo00O0oo_2.o0OoOoo0OOoo(connectionManager, ConnectionResult.RESULT_SUCCESS);
            OOOo00O0oo_2.oOo0o0OoOo0(connectionManager);
        } finally {
            OOOo00O0oo_2.oOoOo0(connectionManager).unlock();
        }
    }

    @Override
    public final void onConnectionSuspended(int cause, boolean userInitiated) {
        OOOo00O0oo_2.oOoOo0(connectionManager).lock();
        try {
            // This branch applies only when Oo00O0 is false and OoO00OOO0 gives a non-null object
            // whose Oo0oOOo returns true. The flag is then set true and the cause goes to the
            // OOOOo000ooO object.
            if (!OOOo00O0oo_2.Oo00O0(connectionManager)
                    && OOOo00O0oo_2.OoO00OOO0(connectionManager) != null
                    && OOOo00O0oo_2.OoO00OOO0(connectionManager)
                            .Oo0oOOo()) {
                OOOo00O0oo_2.o00oO00oO(connectionManager, true);
                OOOo00O0oo_2.OOOOo000ooO(connectionManager).o0oo0OO00o0o(cause);
            } else {
                // Otherwise the flag is cleared, and the cause and userInitiated go to
                // oOoo00o0oO0o.
                OOOo00O0oo_2.o00oO00oO(connectionManager, false);
                OOOo00O0oo_2.oOoo00o0oO0o(
                        connectionManager, cause, userInitiated);
            }
        } finally {
            OOOo00O0oo_2.oOoOo0(connectionManager).unlock();
        }
    }

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        OOOo00O0oo_2.oOoOo0(connectionManager).lock();
        try {
            // A failure follows the same steps as a success, with the given result in place of
            // RESULT_SUCCESS.
            OOOo00O0oo_2.o0OoOoo0OOoo(connectionManager, result);
            OOOo00O0oo_2.oOo0o0OoOo0(connectionManager);
        } finally {
            OOOo00O0oo_2.oOoOo0(connectionManager).unlock();
        }
    }
}
