package com.velvidex.raybox;

import com.velvidex.raybox.utils.copy.RxCopyPackageResProcess;

/**
 * One copy of an app's data or obb into the sandbox: the counted total (progress) and the files
 * copied so far (total), reported to the process listener.
 */
public class CopyPackageTask {
    public final String packageName;
    public RxCopyPackageResProcess process;
    public int progress;
    public int total;

    public CopyPackageTask(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public RxCopyPackageResProcess getProcess() {
        return process;
    }

    public void setProcess(RxCopyPackageResProcess process) {
        this.process = process;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
