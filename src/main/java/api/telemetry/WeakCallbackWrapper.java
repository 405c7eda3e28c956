package api.telemetry;

import com.google.android.gms.common.api.internal.oo0oOO0Oo;

import java.lang.ref.WeakReference;

/**
 * Task that holds the client weakly, so a queued task does not keep the client alive.
 */
public final class WeakCallbackWrapper extends ClientTask {
    public final WeakReference clientRef;

    public WeakCallbackWrapper(oo0oOO0Oo googleApiClientImpl) {
        this.clientRef = new WeakReference<>(googleApiClientImpl);
    }

    @Override // api.telemetry.ClientTask
    public final void execute() {
        oo0oOO0Oo googleApiClientImpl = (oo0oOO0Oo) this.clientRef.get();
        // Once the client has been collected, running the task does nothing.
        if (googleApiClientImpl == null) {
            return;
        }
        oo0oOO0Oo.o0o00oOoo0O(googleApiClientImpl);
    }
}
