/*
 * Holds the arguments of an attachActivity call as a queued step at stage 0. When applied, it
 * passes the activity, params bundle and saved-state bundle to attach on the host's delegate.
 */
package fragment.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public final class AttachStep implements PendingAction {
  public final LifecycleHost host;
  public final Activity activity;
  public final Bundle savedState;
  public final Bundle savedInstanceState;

  public AttachStep(LifecycleHost host, Activity activity, Bundle savedState,
      Bundle savedInstanceState) {
    this.host = host;
    this.activity = activity;
    this.savedState = savedState;
    this.savedInstanceState = savedInstanceState;
  }

  @Override
  public void apply(ComponentDelegate delegate) {
    // Reads the delegate back from the host instead of using the argument; both paths that call
    // apply pass that same object.
    LifecycleHost.getDelegate(host).attach(activity, savedState, savedInstanceState);
  }

  @Override
  public int getStage() {
    return 0;
  }
}
