/*
 * Lists the lifecycle callbacks that LifecycleHost forwards to the real component, either directly
 * or by replaying queued steps once the delegate is ready. Attach, create, createView, start and
 * resume may be deferred. The other callbacks either reach the delegate at once or are dropped
 * while it is missing.
 */
package fragment.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.meta.ApiMarker;

@ApiMarker
public interface ComponentDelegate {

  @ApiMarker
  void onCreate(@Nullable Bundle savedInstanceState);

  @ApiMarker
  void attach(
      @NonNull Activity activity,
      @NonNull Bundle params,
      @Nullable Bundle savedInstanceState
  );

  @ApiMarker
  void onResume();

  @ApiMarker
  void onPause();

  @ApiMarker
  void onStart();

  @ApiMarker
  void onStop();

  @ApiMarker
  void onLowMemory();

  @ApiMarker
  void onDestroy();

  @ApiMarker
  void onDestroyView();

  /**
   * Called only once a delegate exists; before then the host copies its merged saved state into
   * outState instead.
   */
  @ApiMarker
  void onSaveInstanceState(@NonNull Bundle outState);

  /**
   * Must not return null, since CreateViewStep adds the result directly into the host's wrapper
   * layout.
   */
  @NonNull
  @ApiMarker
  View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  );
}
