// Stand-in for com.google.android.gms.location.ActivityTransitionEvent of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class ActivityTransitionEvent {
    private final int activityType;
    private final int transitionType;
    private final long elapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }
}
