// Stand-in for com.google.android.gms.location.LocationResult of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

import java.util.List;
import android.location.Location;

public final class LocationResult {

    /** The empty location list a parcel without locations gives. */
    public static final List<Location> OoOoooO0oO00 = java.util.Collections.emptyList();
    private final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }
}
