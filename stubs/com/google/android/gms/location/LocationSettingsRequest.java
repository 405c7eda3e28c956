// Stand-in for com.google.android.gms.location.LocationSettingsRequest of the Play services location SDK (not on
// Maven Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

import java.util.List;

public final class LocationSettingsRequest {

    @SuppressWarnings("unchecked")
    public static final android.os.Parcelable.Creator<LocationSettingsRequest> CREATOR = new app.location.LocationSettingsRequestCreator();
    private final List<LocationRequest> locationRequests;
    private final boolean alwaysShow;
    private final boolean needBle;
    private final zzbj extraSettings;

    public LocationSettingsRequest(List<LocationRequest> locationRequests, boolean alwaysShow, boolean needBle, zzbj extraSettings) {
        this.locationRequests = locationRequests;
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
        this.extraSettings = extraSettings;
    }
}
