/*
 * Queued step at stage 1 that passes its saved-state bundle to onCreate of the host's delegate;
 * destroy drops it while still queued.
 */
package fragment.lifecycle;

import android.os.Bundle;

public final class CreateStep implements PendingAction {
  public final LifecycleHost host;
  public final Bundle savedState;

  public CreateStep(LifecycleHost host, Bundle savedState) {
    this.host = host;
    this.savedState = savedState;
  }

  @Override
  public void apply(ComponentDelegate delegate) {
    LifecycleHost.getDelegate(host).onCreate(savedState);
  }

  @Override
  public int getStage() {
    return 1;
  }
}
