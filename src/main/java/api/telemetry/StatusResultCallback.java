/*
 * Handles a Status result for a GoogleApiClientImpl. It resets the SessionStore for that client,
 * calls o0oo0OO00o0o and then OoOoo on the client when the status succeeded and the client passes
 * OOoo00O, publishes the status to the TaskCompletionSource, and only then, if shouldDisconnect is
 * set, calls o0oo0OO00o0o on the separate ApiClient2.
 */
package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.OoOoooO0oO00_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.GoogleApiClientImpl;
import com.google.android.gms.common.api.o0OoOoo0OOoo_2;

import storage.SessionStore;

public final class StatusResultCallback implements OoOoooO0oO00_2 {
    public final ApiClient2 apiClient;
    public final GoogleApiClientImpl client;
    public final TaskCompletionSource resultHolder;
    public final boolean shouldDisconnect;

    public StatusResultCallback(GoogleApiClientImpl googleApiClientImpl, TaskCompletionSource resultSink, boolean z, ApiClient2 apiClient) {
        this.client = googleApiClientImpl;
        this.resultHolder = resultSink;
        this.shouldDisconnect = z;
        this.apiClient = apiClient;
    }

    @Override // com.google.android.gms.common.api.OoOoooO0oO00_2
    public final void OOOOO0O(@NonNull o0OoOoo0OOoo_2 result) {
        // The cast requires the result to be a Status; any other o0OoOoo0OOoo_2 throws
        // ClassCastException before anything is reset.
        Status status = (Status) result;
        SessionStore.from(GoogleApiClientImpl.OO0o0oo0O(this.client)).reset();
        // OOoo00O is the same check that StorageEnvironment reports as isConnected; both calls are
        // skipped for a failed status.
        if (status.isSuccess() && this.client.OOoo00O()) {
            GoogleApiClientImpl client = this.client;
            client.o0oo0OO00o0o();
            client.OoOoo();
        }
        this.resultHolder.setResult(status);
        if (this.shouldDisconnect) {
            this.apiClient.o0oo0OO00o0o();
        }
    }
}
