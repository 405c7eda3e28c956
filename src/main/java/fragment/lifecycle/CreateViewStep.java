/*
 * Queued step at stage 2 that puts the delegate's view inside the FrameLayout wrapper that
 * createView already returned to the caller. Keeping the wrapper lets the view arrive after the
 * caller has attached the wrapper.
 */
package fragment.lifecycle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CreateViewStep implements PendingAction {
  public final LifecycleHost host;
  public final FrameLayout layout;
  public final LayoutInflater inflater;
  public final ViewGroup container;
  public final Bundle savedState;

  public CreateViewStep(
      LifecycleHost host, FrameLayout layout, LayoutInflater inflater, ViewGroup container,
      Bundle savedState) {
    this.host = host;
    this.layout = layout;
    this.inflater = inflater;
    this.container = container;
    this.savedState = savedState;
  }

  @Override
  public void apply(ComponentDelegate delegate) {
    // Clearing first removes the error layout placed while no delegate existed, so only the real
    // view remains and a replay leaves no duplicates.
    layout.removeAllViews();
    View view = LifecycleHost.getDelegate(host).onCreateView(inflater, container, savedState);
    layout.addView(view);
  }

  @Override
  public int getStage() {
    return 2;
  }
}
