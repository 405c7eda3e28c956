/*
 * Response wrapper around a LocationSettingsResult that exposes its settings states directly.
 */
package app.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Response;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;

public class LocationSettingsResponse extends Response<LocationSettingsResult> {

    public LocationSettingsResponse() {}

    public LocationSettingsResponse(@NonNull LocationSettingsResult result) {
        super(result);
    }

    @Nullable
    public LocationSettingsStates getLocationSettingsStates() {
        // Reads from the wrapped result, such as the one given to the one-argument constructor.
        return getResult().getLocationSettingsStates();
    }
}
