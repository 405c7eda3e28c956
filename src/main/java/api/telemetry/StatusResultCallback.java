package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OoOOO0oO0o;
import com.google.android.gms.common.api.OoOoooO0oO00_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.oo0oOO0Oo;
import com.google.android.gms.common.api.o0OoOoo0OOoo_2;

import storage.SessionStore;

/**
 * Handles a Status result: it resets the session store, reconnects if needed, hands the status on
 * and may disconnect.
 */
public final class StatusResultCallback implements OoOoooO0oO00_2 {
    public final OoOOO0oO0o apiClient;
    public final oo0oOO0Oo client;
    public final TaskCompletionSource resultHolder;
    public final boolean shouldDisconnect;

    public StatusResultCallback(oo0oOO0Oo googleApiClientImpl, TaskCompletionSource resultSink, boolean z, OoOOO0oO0o apiClient) {
        this.client = googleApiClientImpl;
        this.resultHolder = resultSink;
        this.shouldDisconnect = z;
        this.apiClient = apiClient;
    }

    @Override // com.google.android.gms.common.api.OoOoooO0oO00_2
    public final void OOOOO0O(@NonNull o0OoOoo0OOoo_2 result) {
        Status status = (Status) result;
        SessionStore.from(oo0oOO0Oo.OO0o0oo0O(this.client)).reset();
        // Disconnects and then reconnects only when the status check passes and the client reports
        // connected; the order matters.
        if (status.isSuccess() && this.client.OOoo00O()) {
            oo0oOO0Oo client = this.client;
            client.o0oo0OO00o0o();
            client.OoOoo();
        }
        // The result is handed on before the optional disconnect.
        this.resultHolder.setResult(status);
        if (this.shouldDisconnect) {
            this.apiClient.o0oo0OO00o0o();
        }
    }
}
