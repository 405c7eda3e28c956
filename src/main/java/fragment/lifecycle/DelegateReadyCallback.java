/*
 * Receives the ready delegate, stores it on the host, and replays every queued step in the order
 * it was queued.
 */
package fragment.lifecycle;

import androidx.annotation.NonNull;

public final class DelegateReadyCallback<T extends ComponentDelegate> implements StateCallback<T> {
  public final LifecycleHost<T> host;

  public DelegateReadyCallback(LifecycleHost<T> host) {
    this.host = host;
  }

  @Override
  public void onReady(@NonNull T delegate) {
    // Must come before the replay, because each step reads the delegate back from the host.
    LifecycleHost.setDelegate(host, delegate);
    for (PendingAction pendingAction : LifecycleHost.getPendingActions(host)) {
      pendingAction.apply(LifecycleHost.getDelegate(host));
    }
    LifecycleHost.getPendingActions(host).clear();
    LifecycleHost.clearSavedState(host, null);
  }
}
