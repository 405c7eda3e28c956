// Stand-in for com.google.android.gms.location.ActivityRecognitionResult of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

import java.util.List;
import android.os.Bundle;

public final class ActivityRecognitionResult {
    private final List<DetectedActivity> probableActivities;
    private final long time;
    private final long elapsedRealtimeMillis;
    private final int maxConfidence;
    private final Bundle extras;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis, int maxConfidence, Bundle extras) {
        this.probableActivities = probableActivities;
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        this.maxConfidence = maxConfidence;
        this.extras = extras;
    }
}
