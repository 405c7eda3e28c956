// Stand-in for com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse of the Play services module-install SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.common.moduleinstall;


public final class ModuleAvailabilityResponse {
    private final boolean modulesAlreadyInstalled;
    private final int availabilityStatus;

    public ModuleAvailabilityResponse(boolean modulesAlreadyInstalled, int availabilityStatus) {
        this.modulesAlreadyInstalled = modulesAlreadyInstalled;
        this.availabilityStatus = availabilityStatus;
    }
}
