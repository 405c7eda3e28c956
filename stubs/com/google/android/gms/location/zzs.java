// Stand-in for com.google.android.gms.location.zzs of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class zzs {
    private final boolean waitForAccurateLocation;
    private final long interval;
    private final float minUpdateDistance;
    private final long maxWaitTime;
    private final int numUpdates;

    public zzs(boolean waitForAccurateLocation, long interval, float minUpdateDistance, long maxWaitTime, int numUpdates) {
        this.waitForAccurateLocation = waitForAccurateLocation;
        this.interval = interval;
        this.minUpdateDistance = minUpdateDistance;
        this.maxWaitTime = maxWaitTime;
        this.numUpdates = numUpdates;
    }
}
