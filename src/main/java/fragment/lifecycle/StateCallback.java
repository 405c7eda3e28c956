package fragment.lifecycle;

import androidx.annotation.NonNull;

import marker.ApiMarker;

@ApiMarker
public interface StateCallback<T extends ComponentDelegate> {
  @ApiMarker
  void onReady(@NonNull T delegate);
}
