// Stand-in for com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse of the Play services module-install SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.common.moduleinstall;

import android.app.PendingIntent;

public final class ModuleInstallIntentResponse {
    private final PendingIntent pendingIntent;

    public ModuleInstallIntentResponse(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
