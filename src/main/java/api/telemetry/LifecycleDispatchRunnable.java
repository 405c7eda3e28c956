/*
 * Brings a callback up to the host's current lifecycle state by replaying calls in ascending
 * order. A state above 0 delivers the saved Bundle for bundleKey, and each threshold from 2 to 5
 * adds one more callback.
 */
package api.telemetry;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class LifecycleDispatchRunnable implements Runnable {
    public final LifecycleHost lifecycleHost;
    public final LifecycleCallback callback;
    public final String bundleKey;

    public LifecycleDispatchRunnable(
            LifecycleHost lifecycleHost,
            LifecycleCallback callback,
            String bundleKey) {
        this.lifecycleHost = lifecycleHost;
        this.callback = callback;
        this.bundleKey = bundleKey;
    }

    @Override
    public final void run() {
        // State is re-read before each step, so a change made by an earlier callback decides
        // whether the later ones run.
        if (LifecycleHost.getState(this.lifecycleHost) > 0) {
            final LifecycleCallback lifecycleCallback = this.callback;
            Bundle bundle;
            // Without saved state the callback still runs, but it receives null instead of a
            // bundle.
            if (LifecycleHost.getSavedState(this.lifecycleHost) != null) {
                String key = this.bundleKey;
                bundle = LifecycleHost.getSavedState(this.lifecycleHost).getBundle(key);
            } else {
                bundle = null;
            }

            lifecycleCallback.OOooOOoOOooO(bundle);
        }

        // Example: with state 3, the bundle call, this call and the threshold-3 call run, while
        // the calls for 4 and 5 are skipped.
        if (LifecycleHost.getState(this.lifecycleHost) >= 2) {
            this.callback.OOOo00O0oo();
        }

        if (LifecycleHost.getState(this.lifecycleHost) >= 3) {
            this.callback.O00O0o0o0OO0();
        }

        if (LifecycleHost.getState(this.lifecycleHost) >= 4) {
            this.callback.O0ooOOoo0();
        }

        if (LifecycleHost.getState(this.lifecycleHost) >= 5) {
            this.callback.OoOoo();
        }
    }
}
