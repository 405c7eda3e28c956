/*
 * Queued step at stage 5 that calls onResume on the host's delegate; pause drops it while still
 * queued.
 */
package fragment.lifecycle;

public final class ResumeStep implements PendingAction {
  public final LifecycleHost host;

  public ResumeStep(LifecycleHost host) {
    this.host = host;
  }

  @Override
  public void apply(ComponentDelegate delegate) {
    LifecycleHost.getDelegate(host).onResume();
  }

  @Override
  public int getStage() {
    return 5;
  }
}
