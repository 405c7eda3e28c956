// Stand-in for com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate of the Play services module-install SDK (not on Maven
// Central): the values its Parcelable creator reads.
package com.google.android.gms.common.moduleinstall;


public final class ModuleInstallStatusUpdate {
    private final int sessionId;
    private final int installState;
    private final Long bytesDownloaded;
    private final Long totalBytesToDownload;
    private final int errorCode;

    public ModuleInstallStatusUpdate(int sessionId, int installState, Long bytesDownloaded, Long totalBytesToDownload, int errorCode) {
        this.sessionId = sessionId;
        this.installState = installState;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.errorCode = errorCode;
    }
}
