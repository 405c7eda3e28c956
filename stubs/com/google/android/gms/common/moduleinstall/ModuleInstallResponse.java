// Stand-in for com.google.android.gms.common.moduleinstall.ModuleInstallResponse of the Play services module-install SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.common.moduleinstall;


public final class ModuleInstallResponse {
    private final int sessionId;
    private final boolean modulesAlreadyInstalled;

    public ModuleInstallResponse(int sessionId, boolean modulesAlreadyInstalled) {
        this.sessionId = sessionId;
        this.modulesAlreadyInstalled = modulesAlreadyInstalled;
    }
}
