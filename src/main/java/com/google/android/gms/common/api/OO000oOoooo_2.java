/*
 * Checked exception that wraps a Status, with the message built as code, colon, then the status
 * message. A null message gives an empty tail, so code 8 yields "8: ".
 */
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OO000oOoooo_2 extends Exception {
    @Deprecated
    @NonNull
    protected final Status mStatus;

    public OO000oOoooo_2(@NonNull Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    @NonNull
    public Status getStatus() {
        return this.mStatus;
    }

    public int getStatusCode() {
        return this.mStatus.getStatusCode();
    }

    @Deprecated
    @Nullable
    public String getStatusMessage() {
        return this.mStatus.getStatusMessage();
    }
}
