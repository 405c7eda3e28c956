/*
 * Single-method receiver for each new Location.
 */
package app.location;

import android.location.Location;

import androidx.annotation.NonNull;

public interface LocationListener {
    /* Callbacks */
    void onLocationChanged(@NonNull Location location);
}
