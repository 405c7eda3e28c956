// Stand-in for com.google.android.gms.location.zzbj of the Play services location SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.location;

public final class zzbj implements android.os.Parcelable {

    @SuppressWarnings("unchecked")
    public static final android.os.Parcelable.Creator<zzbj> CREATOR = new app.location.StringTripleCreator();
    private final String field1;
    private final String requestId;
    private final String geofenceId;

    public zzbj(String field1, String requestId, String geofenceId) {
        this.field1 = field1;
        this.requestId = requestId;
        this.geofenceId = geofenceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // stand-in: the real class writes its three strings as tagged fields; nothing here writes it
    }
}
