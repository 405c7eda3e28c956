package com.velvidex.raybox;

import com.velvidex.raybox.client.reflection.android.internal.content.NativeLibraryHelperRef;
import com.velvidex.raybox.core.vo.RxPackage;

/**
 * Native library checks of an APK through the framework's NativeLibraryHelper handle.
 */
public class LogHub {
    /**
     * The first of the device's ABIs the APK ships libraries for; "" when it ships none or the
     * handle is missing.
     */
    public static String resolveAbi(RxPackage pkg, Object handle) {
        if (handle == null) {
            return "";
        }
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        Integer index = NativeLibraryHelperRef.findSupportedAbi.call(handle, abis);
        if (index == null || index < 0 || index >= abis.length) {
            return "";
        }
        return abis[index];
    }

    /**
     * 0: libraries for a 64-bit ABI, 1: only 32-bit, 2: none (or the handle is missing).
     */
    public static int checkNativeLibraries(Object handle) {
        if (handle == null) {
            return 2;
        }
        Integer index64 = NativeLibraryHelperRef.findSupportedAbi.call(handle, android.os.Build.SUPPORTED_64_BIT_ABIS);
        if (index64 != null && index64 >= 0) {
            return 0;
        }
        Integer index32 = NativeLibraryHelperRef.findSupportedAbi.call(handle, android.os.Build.SUPPORTED_32_BIT_ABIS);
        if (index32 != null && index32 >= 0) {
            return 1;
        }
        return 2;
    }
}
