/*
 * Holds a GoogleApiClientImpl only weakly, so a queued task does not keep it reachable. execute
 * does nothing once the client has been collected; otherwise it calls the same static o0o00oOoo0O
 * that message id 2 triggers in ClientMessageHandler.
 */
package api.telemetry;

import com.google.android.gms.common.api.internal.GoogleApiClientImpl;

import java.lang.ref.WeakReference;

public final class WeakCallbackWrapper extends ClientTask {
    public final WeakReference clientRef;

    public WeakCallbackWrapper(GoogleApiClientImpl googleApiClientImpl) {
        this.clientRef = new WeakReference<>(googleApiClientImpl);
    }

    @Override // api.telemetry.ClientTask
    public final void execute() {
        GoogleApiClientImpl googleApiClientImpl = (GoogleApiClientImpl) this.clientRef.get();
        if (googleApiClientImpl == null) {
            return;
        }
        GoogleApiClientImpl.o0o00oOoo0O(googleApiClientImpl);
    }
}
