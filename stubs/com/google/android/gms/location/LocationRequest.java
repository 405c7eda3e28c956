// Stand-in for com.google.android.gms.location.LocationRequest of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class LocationRequest {

    @SuppressWarnings("unchecked")
    public static final android.os.Parcelable.Creator<LocationRequest> CREATOR = new app.location.LocationRequestCreator2();
    private final int priority;
    private final long interval;
    private final long fastestInterval;
    private final boolean explicitFastestInterval;
    private final long expireAt;
    private final int numUpdates;
    private final float smallestDisplacement;
    private final long maxWaitTime;
    private final boolean waitForAccurateLocation;

    public LocationRequest(int priority, long interval, long fastestInterval, boolean explicitFastestInterval, long expireAt, int numUpdates, float smallestDisplacement, long maxWaitTime, boolean waitForAccurateLocation) {
        this.priority = priority;
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.explicitFastestInterval = explicitFastestInterval;
        this.expireAt = expireAt;
        this.numUpdates = numUpdates;
        this.smallestDisplacement = smallestDisplacement;
        this.maxWaitTime = maxWaitTime;
        this.waitForAccurateLocation = waitForAccurateLocation;
    }
}
