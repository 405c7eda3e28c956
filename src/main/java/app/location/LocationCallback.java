/*
 * Base for location update receivers; both hooks do nothing by default, so subclasses override
 * only the events they need.
 */
package app.location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallback {

    /* Callbacks */
    public void onLocationResult(@NonNull LocationResult locationResult) {
        //empty
    }

    public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
        //empty
    }
}
