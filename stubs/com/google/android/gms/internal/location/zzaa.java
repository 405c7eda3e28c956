// Stand-in for com.google.android.gms.internal.location.zzaa of the Play services location SDK (not on Maven
// Central): a result that holds a Status, as its Parcelable creator rebuilds it.
package com.google.android.gms.internal.location;

import com.google.android.gms.common.api.Status;

public final class zzaa {
    private final Status status;

    public zzaa(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
