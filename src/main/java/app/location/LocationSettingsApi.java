/*
 * Deprecated interface for checking location settings: given a client and a
 * LocationSettingsRequest, it returns a PendingResult that yields a LocationSettingsResult;
 * arguments and result are marked non-null.
 */
package app.location;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiClient2;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

@Deprecated
public interface LocationSettingsApi {
    @NonNull
    PendingResult<LocationSettingsResult> checkLocationSettings(@NonNull ApiClient2 googleApiClient, @NonNull LocationSettingsRequest locationSettingsRequest);
}
