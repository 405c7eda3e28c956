/*
 * Receives the ready delegate; LifecycleHost passes one of these to schedule.
 */
package fragment.lifecycle;

import androidx.annotation.NonNull;

import app.meta.ApiMarker;

@ApiMarker
public interface StateCallback<T extends ComponentDelegate> {
  @ApiMarker
  void onReady(@NonNull T delegate);
}
