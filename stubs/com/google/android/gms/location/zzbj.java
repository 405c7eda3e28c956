// Stand-in for com.google.android.gms.location.zzbj of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class zzbj {
    private final String field1;
    private final String requestId;
    private final String geofenceId;

    public zzbj(String field1, String requestId, String geofenceId) {
        this.field1 = field1;
        this.requestId = requestId;
        this.geofenceId = geofenceId;
    }
}
