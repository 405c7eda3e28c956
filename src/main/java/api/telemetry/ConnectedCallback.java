package api.telemetry;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.OoOOO0oO0o;
import com.google.android.gms.common.api.internal.oo0oOO0Oo;

import java.util.concurrent.atomic.AtomicReference;

import app.clientsettings.Checks;

/**
 * When the connection succeeds, passes the connected client to the manager; suspension codes are
 * ignored.
 */
public final class ConnectedCallback implements OoOOO0oO0o.OO000oOoooo_2 {

    public final oo0oOO0Oo manager;
    public final AtomicReference clientRef;
    public final TaskCompletionSource taskSource;

    public ConnectedCallback(oo0oOO0Oo manager,
                      AtomicReference clientRef,
                      TaskCompletionSource taskSource) {
        this.manager = manager;
        this.clientRef = clientRef;
        this.taskSource = taskSource;
    }

    @Override
    public final void OoOoo(@Nullable Bundle bundle) {
        // Throws if the client reference is still unset when the connection reports success.
        oo0oOO0Oo.ooO0OO00O0(this.manager,
                Checks.checkNotNull((OoOOO0oO0o) this.clientRef.get()),
                this.taskSource, true);
    }

    @Override
    public final void o0oo0OO00o0o(int code) {
    }
}
