package com.velvidex.raybox;

import android.app.Application;
import android.content.Context;

/**
 * What the current process is to the sandbox, from its process name: the app's main process
 * (HOST), the service process ":core" (SERVER), a process hosting a guest app (RAYBOX_APP, the
 * proxy processes) or another one.
 */
public class ProcessInfo {
    public enum ProcessType {
        HOST, SERVER, RAYBOX_APP, OTHER
    }

    public final String processName;
    public final String packageName;
    public final ProcessType processType;

    public ProcessInfo(String packageName, String processName) {
        this.packageName = packageName;
        this.processName = processName;
        if (processName == null || processName.equals(packageName)) {
            processType = ProcessType.HOST;
        } else if (processName.endsWith(":core")) {
            processType = ProcessType.SERVER;
        } else if (processName.startsWith(packageName + ":")) {
            processType = ProcessType.RAYBOX_APP;
        } else {
            processType = ProcessType.OTHER;
        }
    }

    public static ProcessInfo create(Context context) {
        return new ProcessInfo(context.getPackageName(), Application.getProcessName());
    }

    public ProcessType getProcessType() {
        return processType;
    }

    /**
     * The process belongs to the ext (other ABI) package.
     */
    public boolean isExt() {
        return RayboxCore.getInstance().isExtPackage();
    }

    public boolean isServer() {
        return processType == ProcessType.SERVER;
    }

    public boolean isRayboxApp() {
        return processType == ProcessType.RAYBOX_APP;
    }
}
