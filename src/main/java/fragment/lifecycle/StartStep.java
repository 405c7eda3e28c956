/*
 * Queued step at stage 4 that calls onStart on the host's delegate; stop drops it together with
 * resume.
 */
package fragment.lifecycle;

public final class StartStep implements PendingAction {
  public final LifecycleHost host;

  public StartStep(LifecycleHost host) {
    this.host = host;
  }

  @Override
  public void apply(ComponentDelegate delegate) {
    LifecycleHost.getDelegate(host).onStart();
  }

  @Override
  public int getStage() {
    return 4;
  }
}
