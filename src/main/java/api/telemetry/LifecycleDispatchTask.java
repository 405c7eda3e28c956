/*
 * Runnable that compares the host's state against thresholds from one to five and calls the
 * matching callback methods in ascending order. The state is read again before each step.
 */
package api.telemetry;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

// Replays lifecycle events to a callback up to the host's current state.
public final class LifecycleDispatchTask implements Runnable {
    public final api.telemetry.FragmentHost host;
    public final LifecycleCallback callback;
    public final String key;

    public LifecycleDispatchTask(
            api.telemetry.FragmentHost host, LifecycleCallback callback, String key) {
        this.host = host;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void run() {
        // Above zero, the callback gets the bundle stored under key in the host's arguments, or
        // null when the host has no arguments.
        if (api.telemetry.FragmentHost.getState(host) > 0) {
            callback.OOooOOoOOooO(
                    api.telemetry.FragmentHost.getArguments(host) != null
                            ? api.telemetry.FragmentHost.getArguments(host).getBundle(key)
                            : null);
        }
        // The checks are independent, so state 3 runs the first three calls in turn, state 5 runs
        // all five, and state 0 runs none.
        if (api.telemetry.FragmentHost.getState(host) >= 2) {
            callback.OOOo00O0oo();
        }
        if (api.telemetry.FragmentHost.getState(host) >= 3) {
            callback.O00O0o0o0OO0();
        }
        if (api.telemetry.FragmentHost.getState(host) >= 4) {
            callback.O0ooOOoo0();
        }
        if (api.telemetry.FragmentHost.getState(host) >= 5) {
            callback.OoOoo();
        }
    }
}
