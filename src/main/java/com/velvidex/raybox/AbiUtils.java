package com.velvidex.raybox;

import android.text.TextUtils;

public class AbiUtils {
    public static boolean is64BitAbi(String abi) {
        return abi != null && abi.contains("64");
    }

    /**
     * Both ABIs are 64-bit or both are 32-bit.
     */
    public static boolean isSameBitness(String abi1, String abi2) {
        return is64BitAbi(abi1) == is64BitAbi(abi2);
    }

    /**
     * The ABI an app with this primary ABI runs under: the 64-bit or the 32-bit ARM ABI.
     */
    public static String getPreferredAbi(String abi) {
        if (TextUtils.isEmpty(abi)) {
            return RayboxCore.getInstance().getPrimaryAbi();
        }
        return is64BitAbi(abi) ? "arm64-v8a" : "armeabi-v7a";
    }
}
