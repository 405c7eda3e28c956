// Stand-in for com.google.android.gms.location.LocationAvailability of the Play services location
// SDK (not on Maven Central); callers only pass it on.
package com.google.android.gms.location;

public final class LocationAvailability {
}
