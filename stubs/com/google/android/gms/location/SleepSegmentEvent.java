// Stand-in for com.google.android.gms.location.SleepSegmentEvent of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class SleepSegmentEvent {
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int status;
    private final int missingDataDurationMinutes;
    private final int confidence;

    public SleepSegmentEvent(long startTimeMillis, long endTimeMillis, int status, int missingDataDurationMinutes, int confidence) {
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.status = status;
        this.missingDataDurationMinutes = missingDataDurationMinutes;
        this.confidence = confidence;
    }
}
