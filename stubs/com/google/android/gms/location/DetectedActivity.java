// Stand-in for com.google.android.gms.location.DetectedActivity of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class DetectedActivity {

    public static final android.os.Parcelable.Creator CREATOR = new app.location.DetectedActivityCreator();
    private final int activityType;
    private final int confidence;

    public DetectedActivity(int activityType, int confidence) {
        this.activityType = activityType;
        this.confidence = confidence;
    }
}
