/*
 * Holds the current process and package names in static fields and pushes the process name into
 * the runtime through reflection wrappers.
 */
package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.ddm.DdmHandleAppNameRef;
import com.velvidex.raybox.client.reflection.android.os.ProcessRef;

/**
 * 处理进程名称问题.
 */
public class ProcessState {
    public static String packageName;
    public static String processName;

    public static <T> T logAndReturnNull(Throwable e) throws RuntimeException {
        e.printStackTrace();
        return null;
    }

    public static boolean isArtRuntime() {
        try {
            // A java.vm.version starting with 2 is taken as ART, and if reading the property
            // throws, ART is assumed.
            return System.getProperty("java.vm.version").startsWith("2");
        } catch (Throwable t) {
            return true;
        }
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void initProcessNames(String processName, String packageName) {
        ProcessState.processName = processName;
        ProcessState.packageName = packageName;
        // Until this runs, getProcessName and getPackageName return null, since the static fields
        // start unset.
        ProcessRef.setArgV0.call(processName);
        DdmHandleAppNameRef.setAppName.call(processName, 0);
    }
}
