// Stand-in for com.google.android.gms.location.SleepSegmentRequest of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

import java.util.List;

public final class SleepSegmentRequest {
    private final List<zzbx> userPreferredSleepWindow;
    private final int requestedDataType;

    public SleepSegmentRequest(List<zzbx> userPreferredSleepWindow, int requestedDataType) {
        this.userPreferredSleepWindow = userPreferredSleepWindow;
        this.requestedDataType = requestedDataType;
    }
}
