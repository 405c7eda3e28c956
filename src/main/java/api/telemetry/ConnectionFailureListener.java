/*
 * Declares a single callback, onFailure, that is handed a non-null ConnectionResult.
 */
package api.telemetry;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

import app.clientsettings.CallbackMethod;

import app.meta.ApiMarker;

@ApiMarker
public interface ConnectionFailureListener {
  @ApiMarker
  @CallbackMethod
  void onFailure(@NonNull ConnectionResult result);
}
